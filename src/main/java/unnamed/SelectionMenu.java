/*
 * Builds the visibility context menu for a set of selected scene items. buildEntries walks every
 * VisibilityAction, creates one submenu node per action, and fills a shared child list by
 * constructing one SelectionMenu per view and calling apply on it. apply dispatches first on the
 * action and then on the view to a builder that appends CommandItems or nested MenuNodes; many of
 * their Runnables query the Application singleton again when clicked. Several builders call
 * elements.get(0), so the element list must hold at least one item. Labels and icons come from a
 * static table filled once at class initialisation.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import geometry.Vector3;

import java.awt.Component;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jogamp.vecmath.Tuple3f;

/**
 * Builds the menu entries of one visibility action on the selected elements for one view.
 */
public record SelectionMenu(ViewMode view,
                            VisibilityAction action,
                            List<ScanResult> entries,
                            List<SceneItem> elements,
                            Component component,
                            boolean exclusive,
                            @Nullable AppContext3 core) {

    /**
     * Only view, action, entries and elements are required; component and core may be null, and
     * the builders check core before using it.
     */
    public SelectionMenu {
        Objects.requireNonNull(view);
        Objects.requireNonNull(action);
        Objects.requireNonNull(entries);
        Objects.requireNonNull(elements);
    }

    /**
     * Derives the exclusive flag from the action, this menu's view and the view the menu was
     * opened from, using shouldShowAction.
     */
    public SelectionMenu(ViewMode eView, VisibilityAction eAction, List<ScanResult> entries, List<SceneItem> elements, Component comp,
            ViewMode eFromView, AppContext3 core) {
         // The flag is stored in the exclusive component and passed unchanged to every CommandItem
         // this instance creates.
         this(eView, eAction, entries, elements, comp, shouldShowAction(eAction, eView, eFromView), core);
    }  
    
    /**
     * Returns true when the chosen builder appended something to entries. Entries go into the
     * caller's list, so several SelectionMenu instances can share one list.
     */
    public boolean apply() {
            // LOCATE fans out again by view in addDefaultEntry. SHOW, HIDE and ISOLATE each switch
            // on the view themselves.
            return switch (action) {
                case LOCATE ->  addDefaultEntry();
                case SHOW ->    addShowEntry();
                case HIDE ->    addHideEntry();
                case ISOLATE -> addIsolateEntry();
                default ->{     Log.logger.debug(labels[32], action);
                                yield false;
                        }
            };
        }

    /**
     * Adds the locate entry for the view.
     *
     * @return true if the entry was added, false otherwise.
     */
    private boolean addDefaultEntry() {
        // Each view maps to its own locate builder. A view with no case, such as UNKNOWN, adds
        // nothing and yields false.
        return switch (view) {
            case POV         -> addDefaultSelectionEntry();
                                               
            case TOP_VIEW    -> addGroupEntry();
                              
            case VIEW3D      -> addSceneEntry();
              
            case GROUP_BROWSER 
                             -> addReferenceEntry();

            case ALL         -> addFitEntry();
                     
            case EXPLORE     -> addExportEntry();
                  

            default          -> false;
        };
    }
  
    /**
     * Needs a non-empty element list, because the single-element branch reads elements.get(0).
     */
    private boolean addGroupEntry() {
        // With several elements, the builder receives a callback that recentres the 3D views on
        // them. With exactly one, the element itself is handed over.
        return  (elements.size() > 1)
                    ? MenuBuilder.build(exclusive, entries, () -> this.refreshElements(elements))
                    : MenuBuilder.build(elements.get(0), exclusive, entries);
    }  
    
    /**
     * Enables every element, then moves each 3D view to the centre of a box built from the
     * elements. The early return on an empty list leaves the views untouched.
     */
    public  void refreshElements(List<SceneItem> elements) { 
        String multi = SelectionUtils.getText();
        if (CollectionUtil.isEmpty(elements))
            return;

        // expand scene bounds to contain all displayed elements
        BoundingBox result = new BoundingBox();
        for (SceneItem added : elements) {
            // Enabling happens before the bounds test, so an element is enabled even when it adds
            // nothing to the box.
            added.setEnabled(true, true);
            // Only AddNotification items supply real bounds; any other item contributes an empty
            // box.
            BoundingBox bounds = added instanceof AddNotification item ? item.getBounds() : new BoundingBox();
            // The box grows by an ActiveItem made from the bounds centre and the item's location,
            // but only when those bounds are empty or no multi text is set.
            if (BoundingBox.isEmpty(bounds) || multi == null)
                    result.include(ActiveItem.of( bounds.getCenter(), added.getLocation()));
        }
        Vector3  vc = result.getCenter();
        // Every VIEW3D view moves to the same centre. The null item and the -1 value are passed
        // through unchanged.
        Application.getInstance().getViews(ViewMode.VIEW3D).forEach(view -> view.moveTo(vc, (ActiveItem) null, -1d));
        // Repainting happens only when the application instance is also an AppContext.
        if (Application.getInstance() instanceof AppContext appContext) {
            appContext.repaintAll();
        }

    }
   
    /**
     * Adds a show entry to the menu.
     *
     * @return True if the entry is added successfully, false otherwise.
     */
    private boolean addShowEntry() {
        // Arrow cases do not fall through. When VIEW3D is not editable, its block ends and control
        // reaches the final return false.
        switch (view) {
            case POV -> {
                // Both SHOW and HIDE work on a different flag per view: selected for POV, enabled
                // for TOP_VIEW, displayed for VIEW3D and highlighted for ALL.
                addEntry(labels[26], labels[25], () -> {
                    for (var selected : this.elements)
                        selected.setSelected(true, true);
                });
                return true;
            }
            case TOP_VIEW -> {
                addEntry(labels[22], labels[23], () -> {
                    for (var selected : this.elements)
                        selected.setEnabled(true, true);
                });
                return true;
            }
            case VIEW3D -> {
                // Editability is checked while the menu is being built, not when the entry is
                // clicked.
                if (currentContext().isEditable()) {
                    if (addEntry(labels[29], labels[14], () -> {
                        for (var selected : this.elements)
                            selected.setDisplayed(true, true);

                    }))
                        return true;
                }
            }
            case ALL -> {
                addEntry(labels[15], labels[31], () -> {
                    for (var selected : this.elements)
                        		selected.setHighlighted(true, true);
                             	

                });
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a hide entry to the menu.
     *
     * @return True if the entry is added successfully, false otherwise.
     */
    private boolean addHideEntry() { 
        // HIDE mirrors addShowEntry with false in place of true, using the same per-view flags and
        // the same editability check for VIEW3D.
        switch (view) {
            case POV -> {
                addEntry(labels[11], labels[33], () -> {
                    for (var selected : this.elements) 
                            selected.setSelected(false, true);

                });
                return true;
            }

            case TOP_VIEW -> {
                addEntry(labels[34], labels[20], () -> {
                    for (var selected : this.elements)
                        selected.setEnabled(false, true);
                });
                return true;
            }
            case VIEW3D -> {
                if (currentContext().isEditable()) {
                    // addEntry always returns true, so this branch returns true whenever the view
                    // is editable.
                    if (addEntry(labels[5], labels[17], () -> {
                        for (var selected : this.elements)
                            selected.setDisplayed(false, true);
                    }))
                        return true;
                }
            }
            case ALL -> {
                addEntry(labels[4], labels[24], () -> {
                    for (var selected : this.elements)
                        selected.setHighlighted(false, true);
                });
                return true;
            }
        }
        return false;
    }

    /**
     * Adds an isolate entry to the menu.
     *
     * @return True if the entry is added successfully, false otherwise.
     */
    private boolean addIsolateEntry() {  
        		// The document root's bounds node is read once while the menu is being built. The
        		// lambdas later iterate the children of that captured node rather than looking it
        		// up again.
        		DocumentNode bounds = AppContext2.getAccount().getItems().getRoot().getBounds();
        switch (view) {
            case POV -> {
                // Isolating first clears the flag on every child of the root, then sets it on the
                // chosen elements. Because of this order, a chosen element that is also one of
                // those children ends up with the flag set.
                addEntry(labels[6], labels[31], () -> {
                    for( DocumentNode root : bounds.getChildren()) 
                                root.getElement().setSelected(false, true);
                    for (var selected : this.elements)
                        selected.setSelected(true, true);
                    
             });
                return true;
            }
            case TOP_VIEW -> {
                addEntry(labels[12], labels[31], () -> {
                    for(DocumentNode root : bounds.getChildren())
                                root.getElement().setEnabled(false, true);
                    for (var selected : this.elements) 
                        selected.setEnabled(true, true);
                            


                });
                return true;
            }
            case VIEW3D -> {
                if (currentContext().isEditable()) {
                    // As with SHOW and HIDE, the 3D isolate entry appears only when the context is
                    // editable at build time.
                    if (addEntry(labels[19], labels[31],  () -> {
                        for(DocumentNode root : bounds.getChildren()) 
                                root.getElement().setDisplayed(false, true);
                            for (var selected : this.elements)
                                selected.setDisplayed(true, true);    
                             
                             
                        
                    }))
                        return true;
                }
            }
            case ALL -> {
                // The ALL view isolates on three flags at once. Every root child loses selected,
                // enabled and displayed, and then each chosen element gets all three back in the
                // same order.
                addEntry(labels[35], labels[31],   () -> {
                    for (DocumentNode root : bounds.getChildren()) {
                             root.getElement().setSelected(false, true);
                             root.getElement().setEnabled(false, true);
                             root.getElement().setDisplayed(false, true);

                         }
                         for (var element : this.elements) {
                            SceneItem item = element;
                            item.setSelected(true, true);
                            item.setEnabled(true, true);
                            item.setDisplayed(true, true);

                         }
                        
             
                 
                });

                return true;
            }
        }
        return false;
    }

    /**
     * Adds the locate entry for the 3D view.
     *
     * @return {@code true} if the entry was added successfully, {@code false} otherwise.
     */
    private boolean addSceneEntry() {
        // The entry is offered only when a selection panel exists and the context is editable at
        // build time.
        var selection = currentContext().getSelection();
        if(selection != null && currentContext().isEditable()) {
            var icon = labels[18];
            var label = labels[30];
            if(this.elements instanceof AddNotification add) {
                return addDisplayEntry(add, entries, label, icon, exclusive);
            }
            // multi is evaluated at click time. With several elements, all of them are executed
            // against the selection, and the method stops there when multi text is set. Otherwise
            // the first element is also executed with the selection, so a multi-element click
            // without multi text makes both calls.
            return addEntry(icon, label, () -> {
                boolean multi = SelectionUtils.getText() != null;
                if(this.elements.size() > 1) {
                    currentContext().execute(selection, this.elements);
                    if(multi) {
                        return;
                    }
                }
                currentContext().execute(this.elements.get(0), selection, null);
            });
        }
        return false;
    }

    private boolean addReferenceEntry() {
        // Offered only when a refresher exists and it is not the very component the menu was
        // opened from; this is a reference comparison.
        var refresher = currentContext().getRefresher();
        if (refresher != null && refresher != component) {
            var icon = labels[1];
            var label = labels[16];
            // The click refreshes first and then reloads resources, which happens only when a core
            // context was supplied.
            return addEntry(icon, label, () -> {
                refresher.refresh();
                if (core != null) {
                    core.reloadResources();
                }
            });
        }
        return false;
    }

    /**
     * Always adds its entry. Both selection and editability are read when the entry is clicked.
     */
    private boolean addFitEntry() {
        var icon = labels[9];
        var label = labels[0];
        return addEntry(icon, label, () -> {
            boolean multi = SelectionUtils.getText() != null;
            var selection = currentContext().getSelection();
            // For several elements, the selection is executed first when editable. Then the whole
            // list is executed at the first element's location and the views are recentred through
            // refreshElements. With multi text set, processing stops there.
            if(this.elements.size() > 1) {
                if (selection != null && currentContext().isEditable()) {
                    currentContext().execute(selection, this.elements);
                }
                currentContext().execute(this.elements, this.elements.get(0).getLocation());
                refreshElements(this.elements);
                if (multi) {
                    return;
                }
            }
            // This single-element path also runs after the multi-element path when no multi text
            // is set, so the first element is executed and focused in either case.
            if (selection != null && currentContext().isEditable()) {
                currentContext().execute(this.elements.get(0), selection, null);
            }
            currentContext().execute(this.elements.get(0), null, false, OptionsManager.hideTitle);
            this.elements.get(0).focus();
        });
    }

    private boolean addExportEntry() {
        // The export entry exists only when the element list is a BaseConfig and multi text is
        // set; otherwise path stays null and nothing is added.
        boolean multi = SelectionUtils.getText() != null;
        Path path = null;
        if (this.elements instanceof BaseConfig mc) {
            // With an empty first segment, the path is made only of the config's name parts,
            // joined in order as a relative path.
            path = Path.of("", mc.getPath().names().toArray(String[]::new));
            if (!multi) {
                path = null;
            }
        }
        if (path != null) {
            var icon = labels[3];
            var label = labels[0];
            Path target = path;
            // The path is copied into an effectively final local so the lambda can capture it. The
            // click opens the parent of that path.
            return addEntry(icon, label, () -> FileOpener.open(target.getParent()));
        }
        return false;
    }

    /**
     * Returns the current application context.
     *
     * @return The current application context.
     */
    @Deprecated
    private static Application currentContext() {
        // Every call returns the current singleton, so lambdas that call this see the application
        // state at click time.
        return Application.getInstance();
    }

    /**
     * Adds an entry to the menu with the given label, icon, and action.
     * 
     * @param label The label to be used for the entry.
     * @param icon The icon to be used for the entry.
     * @param action The action to be executed when the entry is selected.
     * @return always {@code true}.
     */
    private boolean addEntry(@NotNull String label, @Nullable String icon, @Nullable Runnable action) {
        // The label is wrapped in Messages, and the record's exclusive flag applies to every entry
        // made here.
        CommandItem item = new CommandItem(new Messages(label), exclusive, icon, action);
        entries().add(item);
        return true;
    }
    
    /*
     * Applies the given SelectionMenu
     */
    static boolean evaluate(@NotNull SelectionMenu entry) {
        // buildEntries ignores this result; what a builder added is detected later through the
        // shared child list.
        return entry.apply();
    }
 
    public static boolean buildEntries(@NotNull List<ScanResult> entries,
    		                    @NotNull List<SceneItem> elements,
    		                           @Nullable ClickContext context,
    		                           @Nullable AppContext3 core)
    {
         
    
        // Multi text and the component are read once. The view mode comes from the clicked
        // component, or from the application's default component when no click context was given.
        String multi = SelectionUtils.getText();
        Component component = context != null ? context.getComponent() : null;
        boolean result = false;
        var current = SelectionUtils.getViewMode(component != null ? component : currentContext().getDefaultComponent());
        // One pass is made per action. UNKNOWN is skipped only while multi text is set.
        for(var action : VisibilityAction.values()) {
            if(action == VisibilityAction.UNKNOWN && multi != null) {
                continue;
            }
            MenuNode node = MenuFactory.create(action.getLabel(), action.getIcon());
            // All SelectionMenu instances for this action write into this one list, so it collects
            // the entries of every view.
            List<ScanResult> children = new ArrayList<>();

            // POV, TOP_VIEW and ALL entries are built only while the application is not busy. POV
            // additionally needs at least one visible view. VIEW3D and EXPLORE are always
            // attempted.
            if (!Application.getInstance().isBusy()) {
                if(!App.getInstance().getVisibleViews(true).isEmpty()) {
                    evaluate( new SelectionMenu(ViewMode.POV, action, children, elements, component, current, core));
                }
                evaluate( new SelectionMenu(ViewMode.TOP_VIEW, action, children, elements, component, current, core));
                evaluate( new SelectionMenu(ViewMode.ALL, action, children, elements, component, current, core));
            }
            evaluate( new SelectionMenu(ViewMode.VIEW3D, action, children, elements, component, current, core));
 			 
            // The group browser entry needs exactly one element.
            if(elements.size() == 1) {
            	evaluate( new SelectionMenu(ViewMode.GROUP_BROWSER, action, children, elements, component, current, core));
            }
            
            evaluate( new SelectionMenu(ViewMode.EXPLORE, action, children, elements, component, current, core));

            // For LOCATE on a single element, the action node is checked, and when not busy the
            // items of the element's existing menu node are copied into the children.
            if (action == VisibilityAction.LOCATE && elements.size() == 1) {
                ((ToggleMenuNode) node).setChecked(true);
                if (!Application.getInstance().isBusy()) {

                    MenuNode selectedItem = SelectionUtils.findNode(elements, component);
                    if (selectedItem != null) {
                        MenuFactory.populate(children, selectedItem.getItems());
                    }
                }

            }
            // An action node is attached and added only when at least one view contributed a
            // child, and that is what makes the method return true.
            if (!children.isEmpty()) {
                node.setChildren(children);
                entries.add(node);
                result = true;
            }
        }
        // The separator is appended even when no action node was added.
        entries.add(new Separator()); 
        return result;
   
    }

    /**
     * Determines whether an action should be displayed based on the current state.
     *
     * @param action The action to evaluate.
     * @param view The current view mode.
     * @param context The current context.
     * @return true if the action should be displayed, false otherwise.
     */
    public static boolean shouldShowAction(VisibilityAction action, ViewMode view, ViewMode context) {
        // Worked example: SHOW with view and context both TOP_VIEW gives singleLink false,
        // isPartTreeAction false and isDocumentAction false, so the TOP_VIEW case returns true.
        // LOCATE makes isDocumentAction true, so POV returns true and TOP_VIEW and ALL return
        // false.
        boolean singleLink = action == VisibilityAction.LOCATE;
        // UNKNOWN counts as a part-tree context just as GROUP_BROWSER does, for every action
        // except LOCATE.
        boolean isPartTreeAction = !singleLink && (context == ViewMode.GROUP_BROWSER || context == ViewMode.UNKNOWN);
        boolean isDocumentAction = singleLink ||(!isPartTreeAction && context == ViewMode.POV);
        return switch (view) {
            case POV           ->  isDocumentAction;
          
            case TOP_VIEW      ->  view == context && !isDocumentAction && !isPartTreeAction;
          
            // && binds tighter than ||, so VIEW3D is also shown whenever the application is busy
            // or no view is visible, whatever the action and context.
            case VIEW3D        ->  view == context && !isDocumentAction && !isPartTreeAction || Application.getInstance().isBusy() || App.getInstance().getVisibleViews(true).isEmpty();
          
            case GROUP_BROWSER ->  false;
            

            case ALL           ->  isPartTreeAction;
            
            default            ->  false;
        };
       
    }

    
    /**
     * Adds an add entry to the menu.
     *
     * @param notification The notification to be added.
     * @param entries The list of entries to which the notification will be added.
     * @param tag The tag of the entry.
     * @param label The label of the entry.
     * @param exclusive Indicates if the entry is exclusive.
     * @return True if the entry was added successfully, false otherwise.
     */
    protected static boolean addDisplayEntry(@NotNull AddNotification notification, @NotNull List<ScanResult> entries, 
                                             String tag, 
                                             String label, 
                                             boolean exclusive)
    {
        // The context and its selection are read at build time and captured by the command created
        // below. Without a selection nothing is added and false is returned.
        Application context;
        SelectionPanel selection;
        boolean nested = SelectionUtils.getText() != null;
        if ((selection = (context = currentContext()).getSelection()) == null) {
            return false;
        }

        // A non-singleton group gets a submenu of whole, first-point and last-point commands. If
        // that submenu is reported empty, nothing is added, yet true is returned.
        if (notification instanceof GroupElement scan && !scan.isSingleton()) {
            MenuNode node = MenuFactory.create(new Messages(label), tag);
            addMultiSelectionEntries(scan, selection, node);
            if (node.isEmpty()) {
                return true;
            }
            entries.add(node);
            // Without multi text, the plain command below is added after the submenu as well, so
            // both appear.
            if (nested) {
                return true;
            }
        }

        Runnable action = () -> context.execute(notification, selection, null);
        entries.add(new CommandItem(new Messages(label), exclusive, tag, action));
        return true;
    }
    
    /**
     * Adds the locate entry for the point-of-view.
     *
     * @return True if the entry was added successfully, false otherwise.
     */
    protected boolean addDefaultSelectionEntry() {

        // The POV locate entry uses this label in every branch, with labels[0] as the icon.
        var label = labels[21];

        // With several elements, one entry executes the whole list at the first element's
        // location.
        if(elements.size() > 1) {
            return addEntry(label, labels[0], () -> {
                currentContext().execute(elements, elements.get(0).getLocation());
            });
        }
         
        var notification = elements.get(0);
        // A single AddNotification goes through addElementEntry, which may produce a point
        // submenu; any other single item gets a plain execute command.
        if(notification instanceof AddNotification anot) {
             return  addElementEntry(anot, entries, label, labels[0], exclusive);
        }
        return addEntry(label, labels[0], () -> {
                  currentContext().execute(elements.get(0), null, false, OptionsManager.hideTitle);
        });
        
    }
    
    /**
     * Creates a menu entry for adding an element.
     *
     * @param notification The add notification.
     * @param entries     The list to add the entry to.
     * @param label       The label of the entry.
     * @param tag         The tag of the entry.
     * @param exclusive   Indicates whether the entry is exclusive.
     * @return True if the entry is successfully added, false otherwise.
     */
    
    protected static boolean addElementEntry(@NotNull AddNotification notification, @NotNull List<ScanResult> entries,  
            String label,
            String tag,
            boolean exclusive)
    {
        // The context is captured once and used by the command when it is clicked.
        Application context =  currentContext();
        // groups that are not singletons get a submenu
        if (notification instanceof GroupElement scan && (!scan.isSingleton())) {
        	      MenuNode node = MenuFactory.create(new Messages(label), tag);
            // This returns the group builder's result directly. When the group has fewer than two
            // points, that result is false, the node is discarded and no plain command is added
            // either.
            return  addGroupEntries(scan, entries, node);
        }
        
        Runnable action = () -> context.execute(notification, null, false, OptionsManager.hideTitle);
        entries.add(new CommandItem(new Messages(label), exclusive, tag, action));
        return true;
    }

    /**
     * Adds multiple selection entries to the menu.
     *
     * @param scan The group element whose points are offered.
     * @param selection The current selection.
     * @param menuNode The menu node to which entries will be added.
     */
    protected static void addMultiSelectionEntries(@NotNull GroupElement scan, @Nullable SelectionPanel selection, @NotNull MenuNode menuNode) {
           // Fewer than two points means no children are set, which leaves the caller's node
           // without items. For points [p0, p1, p2], the commands target the whole scan, p0 and
           // p2.
           List<? extends Tuple3f> children = scan.getPoints(false);
		    if(CollectionUtil.isEmpty(children) || children.size() < 2) {
		    	return;
		    }	
            	
            List<ScanResult> items = new ArrayList<>();
            Application  context = currentContext();
            String icon = labels[36];
            // Only the whole-scan command is created exclusive; the first-point and last-point
            // commands are not.
            items.add(new CommandItem(new Messages(labels[2]),  true, icon, ()    -> context.execute(scan, selection, null)));
        
            // The endpoint vectors are built once, at menu build time, and each command reuses its
            // own instance on every click.
            Vector3 first = new Vector3(children.get(0));
            items.add(new CommandItem(new Messages(labels[8]), false, icon, ()    -> context.execute(scan, selection, first)));
        
            Vector3 last  = new Vector3(children.get(children.size() - 1));
            items.add(new CommandItem(new Messages(labels[10]), false, icon, ()   -> context.execute(scan, selection, last)));
        
            menuNode.setChildren(items);
      

    }
    
    /**
     * Same three-command layout as addMultiSelectionEntries, but it executes without a selection
     * panel, marks the node checked and adds the node to entries itself. With fewer than two
     * points it returns false and adds nothing.
     */
    protected static boolean addGroupEntries(@NotNull GroupElement sup, @NotNull List<ScanResult> entries, @NotNull MenuNode menuNode) {
            List<? extends Tuple3f> children = sup.getPoints(false);
            if(CollectionUtil.isEmpty(children) || children.size() < 2) {
            	return false;
            }	
            Application  context = currentContext();
            List<ScanResult> items = new ArrayList<>();
            ((ToggleMenuNode)menuNode).setChecked(true);
            String icon = labels[28];
            items.add(new CommandItem(  new Messages(labels[7]), true, icon, () -> context.execute(sup, null, false, OptionsManager.hideTitle)));
         
            Vector3 first = new Vector3(children.get(0));
            items.add(new CommandItem( new Messages(labels[13]), false, icon, () -> context.execute(sup, first, false, OptionsManager.hideTitle)));
            
            Vector3 last  = new Vector3(children.get(children.size() - 1));
            items.add(new CommandItem( new Messages(labels[27]), false, icon, () -> context.execute(sup, last,  false, OptionsManager.hideTitle)));
         
            
            menuNode.setChildren(items);
            entries.add(menuNode);
            return true;

    }
    /**
     * An explicit accessor for the record component, declared so the nullable annotation appears
     * on the accessor.
     */
    @Nullable
	public AppContext3 core() {
		return core;
	} 
    
 
    private static final String resolvedLabel;

    /**
     * Fixed table of 37 strings, used throughout as menu labels and icons, and filled by the
     * static initialiser before any menu is built.
     */
    private static final String[] labels = new String[37];
    
    // decodes the label table: two passes of length-prefixed segments, each XOR-masked
    static {
        String data = "";
        int last = data.length();
        char d = '\u001e';
        int p = -1;
        int key = 23;
        boolean secondPass = false;
        int index = 0;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(labels, ""); break; }
            p++;
            char[] str = data.substring(p, p + d).toCharArray();
            int n = 0;
            do {
                int mask;
                switch (n % 7) {
                    case 0:  mask = 3;   break;
                    case 1:  mask = 123; break;
                    case 2:  mask = 0xf; break;
                    case 3:  mask = 119; break;
                    case 4:  mask = 52;  break;
                    case 5:  mask = 10;  break;
                    default: mask = 19;  break;
                }
                str[n] = (char) (str[n] ^ (key ^ mask));
                n++;
            } while (n < str.length);
            labels[index++] = new String(str).intern();
            if ((p += d) < last) {
                d = data.charAt(p);
                continue;
            }
            if (secondPass) {
                break;
            }
            secondPass = true;
            data = "";
            last = data.length();
            d = '&';
            p = -1;
            key = 2;
        }

        // Copied from the table only after the initialiser has finished filling it.
        resolvedLabel = labels[0];
    }

}
