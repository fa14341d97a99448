/*
 * Routes the application's global keyboard shortcuts for a key event dispatcher. Each event goes
 * to the host first and is only handled here if the host did not take it and a user is logged in.
 * Key presses and key releases each have their own switch that maps key codes and modifiers onto
 * operations of the controller and its host, such as panel, views, history, export and
 * diagnostics. Several shortcuts are guarded by edit or debug permissions, and the debug ones
 * share one flag computed per event. Only Alt press, Alt release and Escape return true, which
 * consumes the event so the focus manager stops dispatching it.
 */
package unnamed;

import geometry.Coordinate3;
import geometry.Point32;
import geometry.PositionSource;
import geometry.Tuple3;
import geometry.Vector3;

import app.image.Flags;
import app.image.ResourceCache;
import app.image.ShadingMode;

import java.awt.Color;
import java.awt.KeyEventDispatcher;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JFrame;

import org.apache.logging.log4j.Logger;

/**
 * Dispatches the application's global keyboard shortcuts.
 */
class KeyHandler2 implements KeyEventDispatcher
{
	private Recorder host;
	/**
	 * The only route to the application: every shortcut reaches views, panel, status bar and
	 * buttons through controller.host.
	 */
	final KeyController controller;
	/**
	 * Table of 33 messages, file names and labels indexed by the shortcuts below, filled once by
	 * the static initializer.
	 */
	private static final String[] strings;
	
	// Decodes the string table from its packed form.
	static
	{
		// The size is fixed at 33 because strings[32] is the highest index the shortcuts read.
		String[] decoded=new String[33];
		int count=0;
		String packed="";
		int packedLength=packed.length();
		// Only the first chunk length is given here; each later length is read from the character
		// that follows a chunk.
		char chunkLength='\u0016';
		int index=-1;
		boolean lastPart=false;
		while (true)
		{
			if (packed.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
			index++;
			// Each chunk is copied into its own char array so it can be rewritten in place.
			char[] chars=packed.substring(index,index+chunkLength).toCharArray();
			int position=0;
			do
			{
				int key;
				// The key cycles with period 7 over the position inside the chunk and restarts at
				// every chunk, because position resets to 0.
				switch (position%7)
				{
				case 0:key=47;break;
				case 1:key=44;break;
				case 2:key=121;break;
				case 3:key=29;break;
				case 4:key=117;break;
				case 5:key=77;break;
				default:key=70;break;
				}
				// XOR with the same value twice restores a character, so this one routine both
				// packs and unpacks.
				chars[position]=(char)(chars[position]^(12^key));
				position++;
			}
			while (position<chars.length);
			// Interning makes equal entries share one instance.
			decoded[count++]=new String(chars).intern();
			// After this jump, index points at the length character of the next chunk, and the
			// index++ at the loop top then steps past it.
			if ((index+=chunkLength)<packedLength)
			{	chunkLength=packed.charAt(index);
				continue;
			}
			// There are two packed sources; lastPart ends the loop after the second one is used
			// up.
			if (lastPart)break;
			lastPart=true;
			packed="";
			packedLength=packed.length();
			chunkLength='\u001f';
			index=-1;
		}
		// Assigned only after all decoding so the final field is written exactly once.
		strings=decoded;
	}
	
	/**
	 * Stores the controller only; the host field is not set here.
	 */
	KeyHandler2(KeyController controller0)
	{
		controller=controller0;
	}
	
	/**
	 * Handles a global key event.
	 * @return true if the key event has been consumed by this handler.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e)
	{
		// Read once per event; every branch that tests it returns false while it is nonzero.
		final int flag=FlowGuard.getFlag();
		
		// When the host handles the key itself, false is returned so normal AWT dispatch still
		// delivers the event.
		if (controller.host.handleKey(e))
		{
			return false;
		}
		// Shared gate for the diagnostic shortcuts F7, F9, F10, F11 and F12.
		boolean IS_DEBUG_COMPILATION=
				CheckItem.DebugMode.isEnabled()||Checks.canRunDebug();
		Account ctx=AppContext2.getAccount();
		RootGroups ctx2=ctx.getItems();
		Analyzer di=new Analyzer();
		
		// When nobody is logged in, no shortcut runs and the method ends with false.
		if (UserInfo.isLoggedIn())
		{
			int keyCode=e.getKeyCode();
			
			// KEY_TYPED events match neither switch and end with false.
			if (e.getID()==KeyEvent.KEY_PRESSED)
			{
				switch (keyCode)
				{
				// Alt press hides the panel and clears its filter; releasing Alt shows it again.
				case KeyEvent.VK_ALT:controller.host.setPanelVisible(false);
				controller.host.getPanel().setFilter((String)null);
				return true;

				// Delete coming from the navigation tree first clears the selected node, then
				// deletes the host's selection.
				case KeyEvent.VK_DELETE:if (e.getSource() instanceof NavigationTree)
				{	clearCurrent();
					if (flag!=0)return false;
				}
				controller.host.deleteSelected();
				if (flag!=0)return false;

				case KeyEvent.VK_L:controller.host.getPanel().setActive(true);
				return false;

				case KeyEvent.VK_0:
				// Ctrl-0 is left to other handlers; plain 0 makes the host's current reference
				// current.
				case KeyEvent.VK_NUMPAD0:if (e.isControlDown())
				{	return false;
				}
				controller.setCurrent(controller.host.getCurrentRef());
				if (flag!=0)return false;

				case KeyEvent.VK_1:
				case KeyEvent.VK_NUMPAD1:if (flag!=0)return false;

				case KeyEvent.VK_3:
				// Ctrl-3 toggles the overlay, but only for users with edit rights.
				case KeyEvent.VK_NUMPAD3:if (!e.isControlDown()||!Checks.canRunEdit())
				{	return false;
				}
				controller.host.setOverlayVisible(!controller.host.isOverlayVisible());
				if (flag!=0)return false;

				case KeyEvent.VK_6:
				case KeyEvent.VK_SUBTRACT:if (flag!=0)return false;

				// A works only with no modifier at all, so Shift-A and Ctrl-A are passed on.
				case KeyEvent.VK_A:if (e.getModifiersEx()!=0)
				{	return false;
				}
				controller.host.getPanel().selectAll();
				if (flag!=0)return false;

				// Ctrl-B without the advanced option returns before the bookmark toggle is
				// reached.
				case KeyEvent.VK_B:if (e.isControlDown())
				{	if (!OptionsManager.advancedEnabled)
					{	return false;
					}
					controller.host.openAdvancedView();
					if (flag!=0)return false;
				}
				controller.host.getPanel().toggleBookmark();
				if (flag!=0)return false;

				case KeyEvent.VK_C:controller.select(controller.host.getCurrentObject());
				if (flag!=0)return false;

				case KeyEvent.VK_D:if (e.isControlDown()&&Checks.canRunEdit())
				{	controller.reset();
					if (flag!=0)return false;
				}
				controller.host.getPanel().duplicateSelection();
				if (flag!=0)return false;

				// Fades the current view out and back in (Ctrl-E):
				case KeyEvent.VK_E:AppContext.forEachInstance((Consumer<Application>)app->
				{	Reference current=app.getCurrentRef();
					if (e.isControlDown()&&Checks.canRunEdit()&&(current!=null))
					{	new FadeTransition(current,FadeMode.FADE_OUT,500,true).thenRun(
								()->new FadeTransition(current,FadeMode.HIDE,500,true).thenRun(
										()->new FadeTransition(current,FadeMode.FADE_IN,500,true)));
					}
				});
				if (flag!=0)return false;

				case KeyEvent.VK_F:
				/* Toggles debug drawing (ALT-F): */
				if (CheckItem.DebugMode.isEnabled()&&e.isAltDown())
				{
					// The static debug-draw flag is flipped, and the log message is chosen by its
					// new value.
					AddNotification.debugDraw=!AddNotification.debugDraw;
					
					if (AddNotification.debugDraw)
					{	Log.logger.debug(strings[4]);
						if (flag!=0)return false;
					}
					Log.logger.debug(strings[8]);
					if (flag!=0)return false;
				}
				if (e.isControlDown())
				{	controller.host.getPanel().getState().reset();
					if (flag!=0)return false;
				}
				// The model is refreshed only when the account's current selection is selectable.
				if (!(ctx.isSelectable(ctx.getSelection())))
				{	return false;
				}
				ctx.getModel().get().refresh();
				if (flag!=0)return false;

				case KeyEvent.VK_G:if (!(Checks.canRunEdit()))
				{	return false;
				}
				// Collects DacElements and ImportedFiles into a new group under the primary root;
				// the handler is registered before run so every collected item gets the group id
				// as target.
				ItemCollector collector=new ItemCollector();
				BaseConfig importedFiles=ctx2.get(ElementType2.ImportedFiles);
				collector.add(ctx2.get(ElementType2.DacElements),importedFiles);
				BaseConfig group=ctx2.create(strings[21],0,ctx2.getPrimary().getRoot(),null);
				group.setFlags(true,true);
				
				collector.addHandler(u->
				{	u.setTarget(group.getId());
				});
				collector.run();
				if (flag!=0)return false;

				// H needs a MapItem; in UHD mode its point is cleared, otherwise the UHD text is
				// shown in red on the status bar.
				case KeyEvent.VK_H:if (!(controller.host.getCurrentObject() instanceof MapItem))
				{	return false;
				}
				if (CheckItem.UHDMode.isEnabled())
				{	((MapItem)controller.host.getCurrentObject()).setPoint((Point32)null);
					if (flag!=0)return false;
				}
				String s=CheckItem.UHDMode.getText();
				controller.host.getStatusBar().show(s,5,null,Color.RED,null,null);
				if (flag!=0)return false;

				case KeyEvent.VK_K:if (!(Checks.canRunEdit()))
				{	return false;
				}
				ProjectTool.run(ctx);
				if (flag!=0)return false;

				case KeyEvent.VK_M:if (e.isControlDown())
				{	return false;
				}
				controller.host.getPanel().toggleAll();
				if (flag!=0)return false;

				case KeyEvent.VK_N:AppContext.getInstance().finish();
				if (flag!=0)return false;

				case KeyEvent.VK_O:controller.host.getPanel().openProperties();
				if (flag!=0)return false;

				// Ctrl-P takes a screenshot when enhanced screenshots are enabled and logs a
				// warning otherwise; plain P prints the current object.
				case KeyEvent.VK_P:if (e.isControlDown())
				{	if (CheckItem.ENHANCED_SCREENSHOT.isEnabled())
					{	Screenshot.take();
						if (flag!=0)return false;
					}
					Log.logger.warn(strings[3]);
					if (flag!=0)return false;
				}
				controller.print(controller.host.getCurrentObject());
				if (flag!=0)return false;

				case KeyEvent.VK_INSERT:controller.host.toggleLayout();
				if (flag!=0)return false;

				case KeyEvent.VK_R:controller.reload(controller.host.getCurrentObject());
				if (flag!=0)return false;

				case KeyEvent.VK_T:controller.transform(controller.host.getCurrentObject());
				if (flag!=0)return false;

				// Ctrl-S saves the host state, plain S does a quick save.
				case KeyEvent.VK_S:if (e.isControlDown())
				{
					controller.host.saveState();
					if (flag!=0)return false;
				}
				KeyController.quickSave();
				if (flag!=0)return false;

				// Shows the properties of the point under the mouse (Ctrl-I):
				case KeyEvent.VK_I:if (e.isControlDown()&&Checks.canRunEdit())
				{	Point32[] picked={null};
					Consumer<Reference> pickPoint=view->
					{	if (picked[0]!=null)return;
						Point mouse=view.getMousePosition();
						
						// Swing returns null when the pointer is not over that view, so such views
						// are skipped.
						if (mouse==null)return;
						
						HitResult hit=view.pick(mouse.x,mouse.y,ShadingMode.STANDARD,true,false,0,true);
						Point32 point=hit!=null?hit.getPoint():null;
						
						if (point!=null)
						{	picked[0]=ActiveItem.snap(point,ctx);
						}
					};
					
					controller.host.forEachView(pickPoint,false);
					if (picked[0]!=null)
					{
						// A picked point opens its properties; if no view had a hit, a red status
						// message is shown instead.
						PropertyHelper.showAt(picked[0],ctx,0.04,controller.host.getPrecision());
						if (flag!=0)return false;
					}
					controller.host.getStatusBar().show(strings[13],5,null,Color.RED,null,null);
					if (flag!=0)return false;
				}
				if (Checks.canRunEdit())
				{	
					String s1=di.describe(ctx);
					String s2=ctx2.describe();
					
					Logger logger=Log.logger;
					logger.info(strings[24]);
					logger.info(s1);
					logger.info(strings[17]);
					logger.info(s2);
					logger.info(strings[31]);
				}
				return false;

				case KeyEvent.VK_SPACE:controller.host.getPanel().toggleSelection();
				if (flag!=0)return false;

				case KeyEvent.VK_HOME:
				case KeyEvent.VK_DIVIDE:if (flag!=0)return false;

				case KeyEvent.VK_EQUALS:
				// Equals and keypad plus are passed on unchanged.
				case KeyEvent.VK_ADD:return false;

				// Escape cancels the current object, then hides the panel, clears its filter and
				// consumes the event.
				case KeyEvent.VK_ESCAPE:controller.host.cancel(controller.host.getCurrentObject());
				if (flag!=0)return false;
				controller.host.setPanelVisible(false);
				controller.host.getPanel().setFilter((String)null);
				return true;

				// Shift-Backspace moves forward in history, plain Backspace moves back.
				case KeyEvent.VK_BACK_SPACE:if (e.isShiftDown())
				{	controller.goForward();
					if (flag!=0)return false;
				}
				controller.goBack();
				if (flag!=0)return false;

				// F1 to F3 set front, right and up on 3D views only; each entry of getViews is
				// cast to Reference, so it must be one.
				case KeyEvent.VK_F1:for (Object view:controller.host.getViews())
				{	Reference reference=(Reference)view;
					if (reference instanceof Reference3D)
					{	reference.setView(ViewDirection.FRONT);
					}
				}
				if (flag!=0)return false;

				case KeyEvent.VK_F2:for (Object view:controller.host.getViews())
				{	Reference reference=(Reference)view;
					if (reference instanceof Reference3D)
					{	reference.setView(ViewDirection.RIGHT);
					}
				}
				if (flag!=0)return false;

				case KeyEvent.VK_F3:for (Object view:controller.host.getViews())
				{	Reference reference=(Reference)view;
					if (reference instanceof Reference3D)
					{	reference.setView(ViewDirection.UP);
					}
				}
				if (flag!=0)return false;

				// Switches 3D views between perspective and orthographic projection:
				case KeyEvent.VK_F4:for (Object view:controller.host.getViews())
				{	Reference reference=(Reference)view;
					if (reference instanceof Reference3D)
					{	if (reference.getRenderSettings().getProjection()==Projection.PERSPECTIVE)
						{	reference.getRenderSettings().setProjection(Projection.ORTHOGRAPHIC);
							if (flag!=0)continue;
						}
						reference.getRenderSettings().setProjection(Projection.PERSPECTIVE);
					}
				}
				if (flag!=0)return false;

				// F5 needs one of the three sharing options; Ctrl opens the import dialog, plain
				// F5 the settings panel.
				case KeyEvent.VK_F5:if (!CheckItem.Sharing.isEnabled()
						&&!CheckItem.Sharing2All.isEnabled()
						&&!CheckItem.Subscribe2All.isEnabled())
				{	return false;
				}
				if (e.isControlDown())
				{	ImportDialog2.show(controller.host);
					if (flag!=0)return false;
				}
				controller.host.getSettingsPanel().show(false);
				if (flag!=0)return false;

				// Ctrl-F6 with debug rights clears diagnostics and refreshes the display.
				case KeyEvent.VK_F6:if (!e.isControlDown()||!Checks.canRunDebug())
				{	return false;
				}
				Diagnostics.clear();
				controller.host.refreshDisplay();
				if (flag!=0)return false;

				// The Ctrl refresh runs before the debug gate, so it also works where the
				// diagnostics below are disabled.
				case KeyEvent.VK_F7:if (e.isControlDown()&&Checks.canRunDebug())
				{	controller.host.refreshDisplay();
				}
				if (!IS_DEBUG_COMPILATION)
				{	return false;
				}
				if (e.isControlDown())
				{	List<Reference> views=new ArrayList<>();
					views.add(controller.host.getPrimaryView());
					views.add(controller.host.getSecondaryView());
					List<String> lines=new ArrayList<>();
					
					for (Reference view:views)
					{
						if ((view==null)&&(flag!=0))continue;
						String cameraString=view.getCameraString();
						lines.add(strings[16]+cameraString);
						RenderSettings settings=view.getRenderSettings();
						int width=settings.getWidth();
						int height=settings.getHeight();
						Vector3 direction=new Vector3();
						Point32 position=new Point32();
						// Fills the direction and position vectors passed in with the camera
						// frame.
						settings.getCameraFrame(direction,position,new Vector3(),null);
						VectorMath.align((Coordinate3)position,(Tuple3)direction);
						ViewTransform transform=new ViewTransform(settings,null);
						Point32 origin=transform.getOrigin((ActiveItem)null);
						Vector3 direction2=transform.getDirection();
						lines.add(strings[32]);
						// The two camera models agree on position when they are less than the
						// epsilon apart.
						lines.add((VectorMath.distance((Coordinate3)position,(Coordinate3)origin)<AppSettings.epsilon)?strings[19]:strings[9]);
						lines.add(VectorMath.sameOrientation((PositionSource)direction,(PositionSource)direction2)?strings[26]:strings[1]);
						final int KEY_DIVISIONS=10;
						// Compares the rays of both camera models on a grid over the view:
						for (int column=0;column<KEY_DIVISIONS;column++)
						{	for (int row=0;row<KEY_DIVISIONS;row++)
							{	int x=(int)((double)width*column/KEY_DIVISIONS);
								int y=(int)((double)height*row/KEY_DIVISIONS);
								
								// Rays count as the same when they are parallel with a threshold
								// of 0.999.
								boolean same=VectorMath.isParallel(VectorMath.subtract(position,settings.rayAt(x,y)),
										VectorMath.subtract(position,transform.rayAt(x,y)),0.999,false);
								String text=(same?strings[23]:strings[6]);
								lines.add(strings[22]+x+strings[25]+y+strings[10]+text);
							}
						}
					}
					for (String line:lines)
					{
						Log.logger.debug(line);
					}
					if (flag!=0)return false;
				}
				// F7 without Ctrl creates the account folder if needed, logs an error if mkdirs
				// fails but carries on, and stores the absolute file path in the "storage"
				// property.
				Account context=AppContext2.getAccount();
				AppSession folders=AppSession.getInstance();
				File folder=folders.getFolder(context,true).toFile();
				if (!folder.exists()&&!folder.mkdirs())
				{	Log.logger.error(strings[15]+folder.getAbsolutePath());
				}
				Path path=Paths.get(folder.toString(),strings[18]);
				Log.logger.debug(strings[20]+path.toFile().getAbsolutePath());
				context.setProperty("storage",path.toFile().getAbsolutePath());
				Log.logger.debug(strings[27]);
				if (flag!=0)return false;

				// F8 loads options from a null stream, dispatches them as graphical settings and
				// confirms with an untitled notification.
				case KeyEvent.VK_F8:OptionsManager options=new OptionsManager(controller.host);
				options.loadOptions((Application)controller.host,(InputStream)null);
				controller.host.dispatch(ActionKind.LOAD_GRAPHICAL_SETTINGS,options);
				
				Factory notices=controller.host.getFactory();
				NotificationPanel alert=new NotificationPanel(notices);
				alert.setTitle("");
				alert.setMessage(strings[30]);
				notices.show(alert);
				if (flag!=0)return false;

				case KeyEvent.VK_Q:controller.host.getPanel().expandAll();
				if (flag!=0)return false;

				case KeyEvent.VK_W:controller.host.getPanel().collapseAll();
				if (flag!=0)return false;

				// F9 is debug only: Ctrl exports everything, Shift exports partially, plain F9
				// makes the primary application current.
				case KeyEvent.VK_F9:if (!IS_DEBUG_COMPILATION)
				{	return false;
				}
				if (e.isControlDown())
				{	ExportTool.exportFull(AppContext2.getAccount(),controller.host.getPrecision());
					if (flag!=0)return false;
				}
				if (e.isShiftDown())
				{	ExportTool.exportPartial(AppContext2.getAccount(),controller.host.getPrecision());
					if (flag!=0)return false;
				}
				controller.setCurrent(Application.primary);
				if (flag!=0)return false;

				// The Ctrl garbage collection request and the Alt warning come before the debug
				// gate, so they run for any user.
				case KeyEvent.VK_F10:if (e.isControlDown())
				{	System.gc();
				}
				if (e.isAltDown())
				{	Log.logger.warn(strings[2]);
				}
				if (!IS_DEBUG_COMPILATION)
				{	return false;
				}
				// In debug builds Alt dumps all stack traces, with Shift selecting a different
				// header; without Alt the texture cache is cleared and the debugger reports state.
				if (e.isAltDown())
				{
					if (e.isShiftDown())
					{
						String stackTrace=ReflectiveCall.getStackTraces();
						Log.logger.debug(strings[5]);
						Log.logger.debug(stackTrace);
						if (flag!=0)return false;
					}
					String stackTrace=ReflectiveCall.getStackTraces();
					Log.logger.debug(strings[7]);
					Log.logger.debug(stackTrace);
					if (flag!=0)return false;
				}
				ResourceCache.textures.clearAll();
				Debugger.reportState();
				if (flag!=0)return false;

				// Ctrl-Shift prints every view's render settings to standard output; Ctrl alone
				// logs the texture list and, in debug builds, writes a dump; plain F11 refreshes
				// the active map window.
				case KeyEvent.VK_F11:if (e.isControlDown())
				{
					if (e.isShiftDown())
					{	if (!IS_DEBUG_COMPILATION)
						{	return false;
						}
						String summary=strings[28];
						for (Object view:controller.host.getViews())
						{	summary=summary+"\n"+((Reference)view).getRenderSettings().describe(true,false,false,false);
						}
						System.out.println(summary);
						if (flag!=0)return false;
					}
					StringBuilder builder=new StringBuilder();
					Collection<?> textures=ResourceCache.textures.getEntries();
					builder.append(strings[0]).append(textures.size()).append(strings[14]);
					// Texture numbering in the log starts at 1.
					int number=1;
					for (Object texture:textures)
					{	String name=((Flags<?>)texture).toString();
						builder.append(String.format(strings[29],Integer.valueOf(number),name));
						number++;
					}
					Log.logger.debug(builder.toString());
					if (!IS_DEBUG_COMPILATION)
					{	return false;
					}
					DebugDump.write(Paths.get(strings[11]));
					if (flag!=0)return false;
				}
				MapWindow window=MapWindow.getActive();
				// No refresh when there is no active map window or its panel is busy.
				if ((window==null)||window.getPanel().isBusy())
				{	return false;
				}
				window.refresh();
				if (flag!=0)return false;

				// Opens a separate test window with a map canvas (F12):
				case KeyEvent.VK_F12:if (!IS_DEBUG_COMPILATION)
				{	return false;
				}
				JFrame frame=new JFrame();
				frame.setTitle(strings[12]);
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				MapCanvas canvas=new MapCanvas(controller.host,LayoutMode.AUTOMATIC,"");
				// The canvas is registered with the host and its camera reset before any map is
				// loaded into it.
				controller.host.register((Reference)canvas);
				canvas.getRenderSettings().resetCamera();
				canvas.setStandalone(true);
				Location map=AppContext.getInstance().getLocation();
				// Without a current location, a new root Location is walked and its first visited
				// child is used; the visitor returns true at every child.
				if (map==null)
				{
					Location root=new Location();
					Location[] holder={null};
					root.visit(child->{
						if (holder[0]==null)
						{	holder[0]=child;
						}
						return true;
					});
					map=holder[0];
				}
				canvas.load(map,null,null);
				frame.add(canvas);
				frame.pack();
				// Setting the size after pack replaces the packed size with 1000 by 800.
				frame.setSize(1000,800);
				frame.setVisible(true);
				if (flag!=0)return false;

				default:return false;
				}
			}

			if (e.getID()==KeyEvent.KEY_RELEASED)
			{
				switch (e.getKeyCode())
				{
				case KeyEvent.VK_ALT:controller.host.setPanelVisible(true);
				controller.host.getPanel().setFilter((String)null);
				return true;

				// L press activates the panel and L release deactivates it, so it stays active
				// only while L is held.
				case KeyEvent.VK_L:controller.host.getPanel().setActive(false);
				if (flag!=0)return false;

				// Alt with the right or left arrow moves through history on release; without Alt
				// the arrows are passed on.
				case KeyEvent.VK_RIGHT:if (!e.isAltDown())
				{	return false;
				}
				controller.goForward();
				if (flag!=0)return false;

				case KeyEvent.VK_LEFT:if (!e.isAltDown())
				{	return false;
				}
				controller.goBack();
				if (flag!=0)return false;

				case KeyEvent.VK_UP:
				// Releasing up or down clears the measurement only when the current reference has
				// one.
				case KeyEvent.VK_DOWN:Reference reference=controller.host.getCurrentRef();
				if ((reference==null)||(reference.getRenderSettings().getMeasurement()==null))
				{	return false;
				}
				reference.clearMeasurement();
				if (flag!=0)return false;

				// X, Y and Z click the host's cut, redo and undo buttons when they exist; Z leaves
				// through break and reaches the final false.
				case KeyEvent.VK_X:if (controller.host.getCutButton()==null)
				{	return false;
				}
				controller.host.getCutButton().doClick();
				if (flag!=0)return false;

				case KeyEvent.VK_Y:if (controller.host.getRedoButton()==null)
				{	return false;
				}
				controller.host.getRedoButton().doClick();
				if (flag!=0)return false;

				case KeyEvent.VK_Z:if (controller.host.getUndoButton()!=null)
				{	controller.host.getUndoButton().doClick();
				}
				break;

				default:return false;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Closes the selected node in the page store and removes it from the sequence dialog unless it
	 * is locked; notification items also get their pending state cleared.
	 */
	private void clearCurrent()
	{	PageStore session=PageStore.getInstance();
		SceneItem item=AppContext2.getSelectedNode();
		
		if (item.isLocked())return;
		
		session.close(item,true);
		SequenceDialog.getInstance().removeItem(item);
		if (item instanceof AddNotification notification)
		{	notification.setPending(false);
		}
	}
}
