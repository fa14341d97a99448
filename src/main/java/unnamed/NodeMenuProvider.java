package unnamed;

import annotations.Localized;

import java.util.ArrayList;
import java.util.List;

@Localized
public class NodeMenuProvider implements TaskEventHandler, ListUtil, Handler, Evaluator, Provider {
    private static final String EMPTY = "";
    private TreeController owner;
    private AddNotification node;
    private static final String[] labels;

    public NodeMenuProvider(TreeController owner, AddNotification node) {
        this.owner = owner;
        this.node = node;
    }

    public TreeController getOwner() {
        return this.owner;
    }

    public AddNotification getNode() {
        return this.node;
    }

    public boolean isVisible() {
        return true;
    }

    @Localized
    public Object lookupValue(String name) {
        if (this.node == null) return null;
        return ReflectiveCall.invoke(name, this.node);
    }

    public Object lookupText(String name) {
        Object val = this.lookupValue(name);
        if (val == null) {
            return new String("");
        }
        return val.toString();
    }

    public Object lookupItemValue(String name) {
        if (this.node == null) return null;
        if (this.node.getAttributes() == null) return null;
        return this.node.getAttributes().getValue(name);
    }

    public String lookupItemText(String name) {
        if (this.node == null) return "";
        if (this.node.getAttributes() == null) return "";
        return this.node.getAttributes().getText(name);
    }

    @Override
    public List<ScanResult> buildMenu(ClickContext menu) {
        ArrayList<ScanResult> items = new ArrayList<ScanResult>();
        if (this.node == null) {
            return items;
        }
        Application r = this.node.getApplication();
        SelectionPanel selection = r.getSelection();
        String strOpen = labels[9];
        String myIcon = labels[2];
        new PropertyMap().put(labels[7], this.node);
        Runnable fnOpen = () -> {
            r.open(this.node, null, false, OptionsManager.hideTitle);
        };
        items.add((ScanResult)new CommandItem(new Messages(strOpen), myIcon, fnOpen));
        MenuBuilder.addItems(this.node, false, items);
        if (r.isLocatable() && selection != null) {
            String arg = labels[13];
            String strLocate = labels[0];
            Runnable fnLocate = () -> {
                r.locate(this.node, selection, null);
            };
            items.add((ScanResult)new CommandItem(new Messages(arg), strLocate, fnLocate));
            items.add((ScanResult)new Separator());
        }
        if (this.node.isStacked()) {
            String strSubstack = labels[4];
            String myIcon2 = null;
            Runnable fnStack = () -> {
                NodeWindow tStack = NodeWindows.open(this.node, 0.5);
                if (tStack != null) {
                    tStack.showWindow();
                }
            };
            items.add((ScanResult)new CommandItem(new Messages(strSubstack), myIcon2, fnStack));
        }
        return items;
    }

    @Override
    public void onStart(Notification event) {
        PropertyMap cArgs;
        StartEvent tv = (StartEvent) event.getProperties().get(labels[10]);
        if (tv == null) {
            return;
        }
        if ((cArgs = tv.getProperties()) == null) {
            return;
        }
        if ((AddNotification) cArgs.get(labels[3]) != this.node) {
            return;
        }
        this.owner.refresh(this.node);
    }

    @Override
    public void onPause(Notification event) {
        PropertyMap cArgs;
        StartEvent tv = (StartEvent) event.getProperties().get(labels[16]);
        if (tv == null) {
            return;
        }
        if ((cArgs = tv.getProperties()) == null) {
            return;
        }
        if ((AddNotification) cArgs.get(labels[12]) != this.node) {
            return;
        }
        this.owner.refresh(this.node);
    }

    @Override
    public void onResume(Notification event) {
        PropertyMap cArgs;
        StartEvent tv = (StartEvent) event.getProperties().get(labels[10]);
        if (tv == null) {
            return;
        }
        if ((cArgs = tv.getProperties()) == null) {
            return;
        }
        if ((AddNotification) cArgs.get(labels[3]) != this.node) {
            return;
        }
        this.owner.refresh(this.node);
    }

    @Override
    public void onTaskFinished(Notification event) {
    }

    @Override
    public void onTaskCancelled(Notification event) {
    }

    @Override
    public void onStop(Notification event) {
    }

    @Override
    public void onError(Notification event) {
    }

    @Override
    public Object evaluate(String attr, String ... args) {
        if (this.node == null) {
            return "";
        }
        String string = attr;
        switch (string.hashCode()) {
            case -1715963411: {
                if (!string.equals(labels[8])) break;
                double memUse = this.node.getMemoryUsage();
                if (memUse == -1.0 || memUse == 0.0) {
                    return "";
                }
                return String.format(labels[1], 100.0 * memUse) + "";
            }
            case 1600490637: {
                if (!string.equals(labels[14])) break;
                double div = this.node.getShare();
                if (div == -1.0 || div == 0.0) {
                    return "";
                }
                return String.format(labels[1], 100.0 * div) + "";
            }
            case 1319700408: {
                if (!string.equals(labels[5])) break;
                double cpuUse = this.node.getCpuUsage();
                if (cpuUse == -1.0 || cpuUse == 0.0) {
                    return "";
                }
                return String.format(labels[11], 100.0 * cpuUse) + "";
            }
            case 3373707: {
                if (!string.equals(labels[15])) break;
                return this.node.getTitle();
            }
            case 3433509: {
                if (!string.equals(labels[6])) break;
                return this.node.getLocation(false);
            }
            case 1074746414: {
                if (!string.equals(labels[17])) break;
                return this.node.isStacked() ? 1 : 0;
            }
        }
        return this.node.evaluate(attr, args);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AddNotification) {
            return this.node == (AddNotification) obj;
        }
        return super.equals(obj);
    }

    // decodes the label table from two length-prefixed parts with different keys
    static {
        String[] values = new String[18];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001f';
        int position = -1;
        int key = 26;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(values, ""); break; }
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 59;
                        break;
                    case 2:
                        mask = 1;
                        break;
                    case 3:
                        mask = 60;
                        break;
                    case 4:
                        mask = 14;
                        break;
                    case 5:
                        mask = 73;
                        break;
                    default:
                        mask = 119;
                        break;
                }
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);
            values[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            position = -1;
            key = 55;
            lastPart = true;
        }
        labels = values;
    }
}
