package unnamed;

import annotations.Localized;
import annotations.NotNull;

import geometry.Matrix4;
import geometry.Vector3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Corresponds to a node in the scene hierarchy.
 */
public class SceneNode implements Provider
{
   private Metadata attributes;

   private String name;

   private String title;
   private String parentName, filePath;
   private SceneProject owner;
   private SceneNode parent;
   
   private List<SceneNode> children;  

   private boolean loadAttempted;
   private BaseConfig document;
   
   private boolean visible;
   private Unit unit;
   private long scale;
   private boolean flagN, flagO;
   

   public SceneNode(SceneProject owner)
   {
      attributes = new Metadata();
      visible = true;
      unit = Unit.METRE;
      scale = 3;
      flagN = false;
      flagO = true;
      children = null;
      parent = null;
      this.owner = owner;
   }

   @Override
   public TreeData toTree(boolean finish)
   {
      TreeData mt = new TreeData();
      mt.addItem(new TreeItem(this));

      if(children!=null)
      {
          for (SceneNode child : children)
          {
             try
             {
                mt.addTree(child.toTree(false));
             }
             catch (Exception e)
             {
                Log.logger.error(strings[2]);
                Log.logger.error(Log.stackTrace(e));
             }
          }
      }
      
      try
      {
          if( finish )
             mt.finish();
      }
      catch (Exception e)
      {
          throw(e);
      }
      return mt;
   }
   
   public String getFullName(boolean includeTitle)
   {
      String theName = "";
      if( includeTitle)
      {
         theName = (title!=null ? title : "");
      }

      if( parent==null )
      {
         return theName;
      }
        
      return parent.getFullName(true) + (includeTitle ? theName : "");
   }

   public Metadata getAttributes()
   {
      return attributes;
   }

   @Override
   public boolean isSameKind(Provider item)
   {
      return item instanceof SceneNode;
   }

   @Localized
   public String getTypeName()
   {
      return strings[4];
   }
   
   public String getName()
   {
      return name;
   }

   @Localized
   public String getTitle()
   {
      return title;
   }


   public String getParentName()
   {
      return parentName;
   }

   public String getFilePath()
   {
      return filePath;
   }

   public void setName(String name)
   {
      this.name = name;
   }
   
   public void setParentName(String name)
   {
      this.parentName = name;
   }


   public void setParent(SceneNode parent)
   {
      this.parent = parent;
      parentName = this.parent==null ? "" : this.parent.name;
   }



   public boolean isLeaf()
   {
      return children==null || children.size()<=0;
   }

   public void load( String title, String filePath, boolean isnewmodel )
   {
      this.title = title;
      this.filePath = filePath;
      
      // Register this node in each of the owner's folders
      NodeEntry entry = new NodeEntry(this, null);
      for( ProjectFolder asset: owner.getFolders())
      {
         asset.add( entry );
      }               
   }


   @Override
   public boolean fileExists()
   {
      String mp = getFilePath();
      File mf = mp==null ? null : new File( mp );
      return !(mf==null || !mf.exists());
   }
  
   public boolean hasDocument()
   {
      BaseConfig doc = getDocument();
      return !(doc==null);
   }

   public BaseConfig getDocument()
   {
       if( document!=null )
          return document;
       
       if( loadAttempted )
          return null;
       
       return loadDocument();
   }
   
   private BaseConfig loadDocument()
   {      
      loadAttempted =true;
      if( filePath==null )
          return null;
      
      File sourceFile = new File(filePath);
      if( !sourceFile.exists() )
      {
         return null;
      }
      
      Account aps = AppContext2.getAccount();
      if( aps==null )
      {
         return null;
      }
      
      // Set up importer settings
      BaseConfig importerSettings = RootGroups.create("");
      DocumentNode params = new DocumentNode((String) null);
      params.setConfig( importerSettings );
   
      JobConfig configp = new JobConfig(Application.getInstance(), sourceFile);
      configp.setDraw(false);
      configp.setRender(false);

      configp.setLoadConfiguration(false,false,false);
      configp.setDeletePriorConfig(false);
      configp.setMergeMeshes(false);
      configp.setCleanMeshes(false);
      configp.setGenerateNormals(false);
      configp.setGenerateHeightmap(false);
   
      
      configp.setSettings(params);
      configp.setShowProgress(false);
      configp.setOpenAfterImport(false);
      
      PipelineSettings importerParams = configp.getFormat();
      Log.logger.info(strings[3] + title + strings[0]);
      if(importerParams instanceof FileFormat)
      {
         FileFormat sp = (FileFormat) importerParams;
         switch(sp)
         {
         case OBJ:
             break;

         case MSZ:
             String inputExtension  = configp.getFile().getName();
             String extensionResult = inputExtension.toLowerCase();
             configp.setCaseSensitive( !extensionResult.equalsIgnoreCase(inputExtension) );
             break;

         case RVM:
            break;

         default: break;
         }   
      }

      document = null;
      try
      {
          document = configp.load();
      }
      catch (ImportException e1)
      {
         Log.logger.error(strings[1]);
         Log.logger.error(Log.stackTrace(e1));
      }
      if( document==null )
         return null;
      
      document.setSource((DocumentNode) null);

      return document;
   }
      

   public BoundingBox getShape()
   {
       BaseConfig doc = getDocument();
       if( doc==null )
           return null;

       BoundingBox bb = doc.getBoundingBox();
       if( !BoundingBox.isValid(bb) )
           return null; 
       
       if( visible==false ) 
       {
           Matrix4 matrix = MatrixMath.combine( new Matrix4[]{ Coordinates.getRotation() } );
           Vector3 lb = bb.getMin();
           Vector3 rt = bb.getMax();

           matrix.transform(lb);
           matrix.transform(rt);
           bb = new BoundingBox();
           bb.include(lb);
           bb.include(rt);
       }
   
       return bb;
   }
   

     

   public BaseConfig compute(@NotNull Reference ruler)
   {      
      BaseConfig doc = getDocument();
      
      BoundingBox bb = doc.getBoundingBox();
      if( !BoundingBox.isValid(bb) )
          return null;
      
      Vector3 orientation;
      switch((int)scale)
      {
          case 1: orientation = new Vector3();
                  break;

          case 2: orientation = bb.getCenter();
                  break;

          case 3:
              if(visible)
                  orientation = VectorMath.offset(bb.getCenter(), VectorMath.unitY(), 0.5*bb.getSizeY());
              else
                  orientation = VectorMath.offset(bb.getCenter(), VectorMath.unitZ(), 0.5*bb.getSizeZ());
              break;

          default: orientation = new Vector3();
              break;
      }

      return ruler.apply(doc, !visible, getUnitScale(), orientation, flagN, flagO);
   }
   

   public void setVisible(boolean visible)
   {
      this.visible = visible;
   }

   public boolean isVisible()
   {
      return visible;
   }

   public void setUnit(Unit unit)
   {
      this.unit = unit;
   }

   public Unit getUnit()
   {
      return unit;
   }
   
   public double getUnitScale()
   {
      return unit.getFactor();
   }


   public long getScale()
   {
       return scale;
   }

   public void setScale(long scale)
   {
       this.scale = scale;
   }

   public boolean isFlagN()
   {
       return flagN;
   }

   public boolean isFlagO()
   {
       return flagO;
   }

   public SceneProject getOwner()
   {
       return owner;
   }

   public void clearChildren()
   {
       children = null;
   }
   
   public void addChild(SceneNode node)
   {
      if( children==null )
         children = new ArrayList<SceneNode>();

      children.add(node);
      node.setParent(this);
   }

   public Object getAttribute(String attrName)
   {
       return attributes.getValue(attrName);
   }

   public String getAttributeText(String attrName)
   {
       return attributes.getString(attrName);
   }

   public Object getAttributeValue(String attrName)
   {
       return ReflectiveCall.invoke(attrName, this);
   }

   public void setAttribute(String attrName, Object attr)
   {
       attributes.put(attrName, attr);
   }


   public boolean hasName(String theName)
   {
       if(name==null)
           return false;

       return theName==null ? name.equals("") : name.equals(theName);
   }



   private static final String[] strings;

   // Decodes the class's string table from two encoded blocks
   static
   {
      String[] parts = new String[5];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      char chunkLength = '\b';
      int position = -1;
      int key = 66;
      boolean lastBlock = false;
      while( true )
      {
         if( data.isEmpty() ) { java.util.Arrays.fill(parts, ""); break; }
         position++;
         char[] chars = data.substring(position, position + chunkLength).toCharArray();
         int index = 0;
         do
         {
            int mask;
            switch( index % 7 )
            {
            case 0: mask = 14; break;
            case 1: mask = 126; break;
            case 2: mask = 4; break;
            case 3: mask = 9; break;
            case 4: mask = 38; break;
            case 5: mask = 72; break;
            default: mask = 83; break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         }
         while( index < chars.length );
         parts[count++] = new String(chars).intern();

         if( (position += chunkLength) < dataLength )
         {
            chunkLength = data.charAt(position);
            continue;
         }
         if( lastBlock )
            break;

         data = "";
         dataLength = "".length();
         chunkLength = '\u000f';
         position = -1;
         key = 113;
         lastBlock = true;
      }
      strings = parts;
   }

}
