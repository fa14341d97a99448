/*
 * Builds a mutable tree of named nodes, each carrying an optional value, string attributes, a
 * deprecated property map, rule and item lists, and an ordered child list. addChild, removeChild
 * and moveTo keep each child's parent link in step with the parent's child list. The find,
 * flatten, traverse and item-gathering methods walk that list recursively. refresh pushes a
 * path-derived affix and a pattern-matched name down the tree into the property map, its
 * notifications and the item properties. The static initializer fills the string table used for
 * keys and messages, then compiles the shared pattern, which applyMeta needs before any refresh.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public class Node2 {
    private String name = "";
    @Deprecated
    private PropertyMap meta = new PropertyMap();
    private Attributes2 attributes = new Attributes2();
    protected Node2 parent = null;
    /**
     * Not read by applyMeta; the notifications it updates come from the meta map instead.
     */
    protected List<AddNotification> rules;
    @NotNull
    private final List<Node2> children = new ArrayList<>();
    private List<Rule> items = null;
    private String prefix = "";
    @Nullable
    private String value = null;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setMeta(PropertyMap meta) {
        this.meta = meta;
    }

    public PropertyMap getMeta() {
        return meta;
    }

    public Attributes2 getAttributes() {
        return attributes;
    }

    public void putAttribute(String key, String value) {
        attributes.set(key, value);
    }

    /**
     * Recreates the attribute container if it was set to null, and ignores a null source.
     */
    public void addAttributes(Attributes2 in) {
        if (in == null)
            return;
        if (attributes == null)
            attributes = new Attributes2();
        this.attributes.addAll(in);
    }

    @NotNull
    public List<Node2> getChildren() {
        return children;
    }

    public Node2 getChild(int idx) {
        return children == null ? null : children.get(idx);
    }

    public boolean hasChildren() {
        return !CollectionUtil.isEmpty(getChildren());
    }

    public boolean hasSingleChild() {
        return getChildren() != null && getChildren().size() == 1;
    }

    public Node2 getParent() {
        return parent;
    }

    public boolean hasParent() {
        return parent != null;
    }

    public Node2 getRoot() {
        return parent != null ? parent.getRoot() : this;
    }

    private void setParent(Node2 parent) {
        this.parent = parent;
    }

    /**
     * Detaches from the current parent first, so the node never ends up listed under two parents.
     */
    public void moveTo(@Nullable Node2 targetParent) {
        if (getParent() != null)
            getParent().removeChild(this);
        targetParent.addChild(this);
    }

    public List<AddNotification> getRules() {
        return rules;
    }

    public void setRules(List<AddNotification> rules) {
        this.rules = rules;
    }

    public List<Rule> getItems() {
        return items;
    }

    public void setItems(List<Rule> names) {
        this.items = names;
    }

    /**
     * Does not remove the child from a previous parent's list; moveTo does that before calling
     * here.
     */
    public void addChild(Node2 child) {
        children.add(child);
        child.setParent(this);
    }

    public void removeChild(int index) {
        removeChild(children.get(index));
    }

    public void removeAllChildren() {
        // iterate over a copy, removeChild modifies the list
        for (Node2 node : new ArrayList<>(children))
            removeChild(node);
    }

    /**
     * Clears the parent link even when the child is not in this list; the list removal takes only
     * the first matching entry.
     */
    public void removeChild(Node2 child) {
        child.setParent(null);
        children.remove(child);
    }

    /**
     * Pre-order search: each child is tested and, if recursive, fully searched before its next
     * sibling is tested, so the first match in document order wins.
     */
    public Node2 findChild(String name, boolean recursive) {
        for (Node2 child : children) {
            if (child.getName().equals(name)) {
                return child;
            } else if (!recursive) {
                continue;
            }
            Node2 _child = child.findChild(name, true);
            if (_child != null) {
                return _child;
            }
        }
        return null;
    }

    public Node2 findByTag(String tag, boolean recursive) {
        for (Node2 child : children) {
            if (child.getTag().equals(tag)) {
                return child;
            } else if (!recursive) {
                continue;
            }
            Node2 _child = child.findByTag(tag, true);
            if (_child != null) {
                return _child;
            }
        }
        return null;
    }

    /**
     * All direct children come first, then each child's descendants in turn; for children a and b
     * this gives a, b, a's subtree, then b's subtree.
     */
    public List<Node2> getDescendants() {
        List<Node2> ret = new ArrayList<>();
        ret.addAll(children);
        for (Node2 cs : children)
            ret.addAll(cs.getDescendants());
        return ret;
    }

    /**
     * Post-order: every child subtree is visited before fn receives this node.
     */
    public void traverse(Consumer<Node2> fn) {
        children.forEach(child -> child.traverse(fn));
        fn.accept(this);
    }

    /**
     * Recurses up to the root, so the root's name is included; root r, child a, grandchild b with
     * sep "/" gives "r/a/b".
     */
    public String joinPath(String sep) {
        if (parent == null)
            return getName();
        return parent.joinPath(sep) + sep + getName();
    }

    public String getPath() {
        return joinPath("");
    }

    public String getFullPath() {
        return joinPath("");
    }

    // names from the topmost ancestor's child down to this node; the root's own name is not included
    public List<String> getAncestorNames() {
        List<String> ls = new ArrayList<>();
        // Example: for root r > a > b, called on b this collects b, then a, stops at r, and
        // reverses to [a, b].
        Node2 node = this;
        while (node.getParent() != null) {
            ls.add(node.getName());
            node = node.getParent();
        }
        Collections.reverse(ls);
        return ls;
    }

    public void refresh(boolean recursive) {
        applyMeta(recursive, null, null);
    }

    /**
     * The top-level call derives the affix from this node's whole path, while recursive calls
     * extend the parent's affix with this node's name. matchedName is inherited from the parent
     * unless this node's own name matches the pattern, which replaces it for this node and its
     * subtree.
     */
    private void applyMeta(boolean recursive, String parentAffix, String matchedName) {
        // The map may have been replaced with null through setMeta, so it is recreated before
        // anything is written to it.
        if (meta == null) {
            setMeta(new PropertyMap());
        }
        String _parentAffix = parentAffix == null ? getPath().replaceAll("", "") : parentAffix + getName().replace("", "");
        meta.put(STRINGS[2], _parentAffix);
        List<Rule> items = getItems();
        List<AddNotification> notifications = meta.getList(STRINGS[6], AddNotification.class);
        if (pattern.matcher(name).matches()) {
            matchedName = name;
        }
        meta.put(STRINGS[8], matchedName);
        if (notifications != null) {
            // Each notification gets the affix; for the matched name, its own name is used if that
            // name matches the pattern, otherwise the inherited name, and nothing is written when
            // neither is available.
            for (AddNotification notification : notifications) {
                notification.setProperty(STRINGS[19], _parentAffix);
                if (pattern.matcher(notification.getName()).matches()) {
                    notification.setProperty(STRINGS[9], notification.getName());
                } else if (matchedName != null) {
                    notification.setProperty(STRINGS[9], matchedName);
                }
            }
        }
        if (items != null) {
            // Items follow the same rule as notifications, writing into each rule's properties
            // map.
            for (Rule item : items) {
                item.properties.put(STRINGS[19], _parentAffix);
                if (pattern.matcher(item.getName()).matches()) {
                    item.properties.put(STRINGS[9], item.getName());
                } else if (matchedName != null) {
                    item.properties.put(STRINGS[9], matchedName);
                }
            }
        }
        if (recursive) {
            String _name = _parentAffix + "";
            for (Node2 child : children)
                child.applyMeta(true, _name, matchedName);
        }
    }

    /**
     * Pre-order collection: this node's items come before those of each child subtree.
     */
    public List<Rule> getAllItems() {
        List<Rule> ret = new ArrayList<>();
        List<Rule> thisItems = getItems();
        if (thisItems != null) {
            ret.addAll(thisItems);
        }
        for (Node2 child : children)
            ret.addAll(child.getAllItems());
        return ret;
    }

    public boolean hasItems() {
        return !getItems().isEmpty();
    }

    /**
     * Children are always added with themselves included, so self only controls whether this node
     * leads the list.
     */
    public List<Node2> flatten(boolean self) {
        List<Node2> ret = new ArrayList<>();
        if (self) {
            ret.add(this);
        }
        for (Node2 child : children)
            ret.addAll(child.flatten(true));
        return ret;
    }

    /**
     * Moves every item in the subtree onto this node, then empties the list directly, so unlike
     * removeAllChildren it leaves the children's parent links unchanged.
     */
    public void reset() {
        setItems(getAllItems());
        children.clear();
    }

    public void printTree() {
        // Subclasses that override getAttributesString change this line, since the call is
        // virtual.
        System.out.println(new StringBuilder().append(STRINGS[14]).append(attributes.get(STRINGS[15])).append(STRINGS[7]).append(getName() == null ? "" : getName()).append(STRINGS[0]).append(getChildren() == null ? 0 : getChildren().size()).append(STRINGS[4]).append(attributes.values().size()).append(STRINGS[16]).append(getAttributesString()).toString());
        if (getChildren() == null)
            return;
        for (Node2 node : getChildren())
            if (node != null)
                node.printTree();
            else
                Log.logger.error(STRINGS[18]);
    }

    public String getAttributesString() {
        StringBuilder ret = new StringBuilder();
        // Null attribute values are printed as a fixed placeholder entry from the string table
        // rather than as null.
        for (Map.Entry entry : attributes.entries()) {
            String key = (String) entry.getKey();
            String value = entry.getValue() == null ? STRINGS[5] : (String) entry.getValue();
            ret.append(STRINGS[3] + key + STRINGS[13] + value);
        }
        return ret.toString();
    }

    @Override
    public String toString() {
        return STRINGS[12] + getName() + STRINGS[10] + children.size();
    }

    @NotNull
    public String getAttribute(String key) {
        return attributes != null ? attributes.get(key) : "";
    }

    public String getTag() {
        return getAttribute(STRINGS[1]);
    }

    /**
     * Compiled once in the static initializer; since it is public and mutable, reassigning it
     * changes the matching in every later refresh.
     */
    public static Pattern pattern;

    public String getSecondaryName() {
        return getAttribute(STRINGS[11]);
    }


    private static final String[] STRINGS;

    // Decodes the string table: two blocks of length-prefixed segments, each XOR-ed with its own key
    static {
        int[] mask = {64, 121, 79, 121, 110, 22, 111};
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 3;
        int key = 123;
        boolean lastBlock = false;
        int pos = -1;
        // Each segment's characters are XOR-ed with the block key combined with mask[index % 7],
        // and the character after a segment gives the length of the next one. When a block runs
        // out, the loop switches to the second block with key 7 and a starting length of 10, and
        // it stops after that block.
        while (true) {
            if (data.isEmpty()) { java.util.Arrays.fill(decoded, ""); break; }
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ mask[index % 7];
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += segmentLength;
            if (pos < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = 10;
            key = 7;
            pos = -1;
            lastBlock = true;
        }
        STRINGS = decoded;
        // The pattern must be built after STRINGS is assigned because it reads entry 17.
        pattern = Pattern.compile(STRINGS[17]);
    }
}
