package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Result of checking the names read from a file.
 */

public class ParseResult 
{
    public final boolean valid;
    public final List<String> names;
    public final List<AddNotification> items;
    public final List<String> errors, warnings; 
    
    final ParseContext context;
    
    public ParseResult(ParseContext context, CsvFile file)
    {
        this.context = context;
        items = new ArrayList<>();
        errors = new ArrayList<>();
        names = new ArrayList<>();
        warnings = new ArrayList<>();
        boolean validated = !validate(file);
        names.addAll( file.getNames() );
        valid = validated && names.size()>=2 ;
    }
    
    public String firstName()
    {
        return names.get(0); 
    }

    /**
     * Logs the problems found in the file; returns true if there are any.
     */
    private boolean validate(CsvFile file)
    {
        boolean invalid = false;
        context.messages.log(Severity.INFO.getLevel(), new Messages(strings[1]).toString() + strings[2] + file.getPath().toString());
        List<String> collectedNames = file.getNames();
        if( collectedNames.isEmpty() || collectedNames.contains(null) )
        {
            context.messages.log(Severity.ERROR.getLevel(), new Messages(strings[0]).toString());
            invalid = true;
            return invalid;
        }
        if( collectedNames.size()!=file.getColumnCount() )
        {
            context.messages.log(Severity.ERROR.getLevel(), new Messages(strings[3]).toString());
            invalid = true;
        }
        return invalid;
    }
       
    
    private final static String[] strings; 
      
    // Decodes the class's string table from two encoded blocks
    static
    {
       String[] parts = new String[4];
       int count = 0;
       String data = "";
       int dataLength = "".length();
       char chunkLength = ' ';
       int position = -1;
       int key = 28;
       boolean lastBlock = false;
       while( true )
       {
          if (data.isEmpty()) { java.util.Arrays.fill(parts, ""); break; }
          position++;
          char[] chars = data.substring(position, position + chunkLength).toCharArray();
          int index = 0;
          do
          {
             int mask;
             switch( index % 7 )
             {
             case 0: mask = 75; break;
             case 1: mask = 26; break;
             case 2: mask = 79; break;
             case 3: mask = 79; break;
             case 4: mask = 28; break;
             case 5: mask = 121; break;
             default: mask = 86; break;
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
          chunkLength = '\u0003';
          position = -1;
          key = 32;
          lastBlock = true;
       }
       strings = parts;
    }


}
