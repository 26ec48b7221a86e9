/*
 * Models a tree of address-book entries. Each node points to its parent and holds a list of
 * children plus display and selection state. compare treats two nodes as equal only by their
 * UNIT_PK OBJ_ID, and addNode uses that test to keep duplicates out of a child list. getLevel
 * measures depth by walking parent links, while isLeaf reads the stored num rather than the
 * children list, so num, children and parent are each kept up to date separately.
 */
package cn.edu.zenberel.appfun.email.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 地址簿树节点类
 */
public class Node implements Serializable, Comparator<Node> {

    /**
     * Key of a node. Its OBJ_ID has package access, and compare reads it directly to match nodes.
     */
    public class UnitPK implements Serializable {
        private static final long serialVersionUID = -2281500216882675638L;
        String OBJ_ID;

        private String OBJ_TYPE;

        public String getOBJ_ID() {
            return OBJ_ID;
        }

        public String getOBJ_TYPE() {
            return OBJ_TYPE;
        }

        public void setOBJ_ID(String obj_id) {
            this.OBJ_ID = obj_id;
        }

        public void setOBJ_TYPE(String obj_type) {
            this.OBJ_TYPE = obj_type;
        }
    }

    /**
     * 父节点
     */
    public Node parent;
    /**
     * 子树节点
     */
    public List<Node> children;
    /**
     * 树节点是否展开(地址簿)
     */
    public boolean isExpanded;
    /**
     * 树节点是否被选中
     */
    public int isChecked;

    public String UNIT_NAME;
    /**
     * 子节点数目
     */
    public int num;
    private static final long serialVersionUID = -5894467014242709418L;

    private String OBJ_NAME;

    private String POSITION_ID;

    private String POSITION_NAME;

    private UnitPK UNIT_PK;

    private String UNIT_ID;

    /**
     * num is cleared and then set from the argument, so the argument wins. children starts as an
     * empty list, while UNIT_PK and parent are left null.
     */
    public Node(String name, String id, int num) {

        this.children = new ArrayList<Node>();
        this.isExpanded = false;
        this.isChecked = 0;
        this.num = 0;
        this.UNIT_NAME = name;
        UNIT_ID = id;
        this.num = num;
    }

    /**
     * Adds the node only if no current child has the same OBJ_ID, checked with compare, and the
     * loop stops at the first match. It does not set the added node's parent, so setParent must be
     * called separately for getLevel to count the new depth.
     */
    public void addNode(Node node) {
        if (children == null) {
            this.children = new ArrayList<Node>();

        }
        int index = -1;
        for (int i = 0; i < children.size() && index < 0; i++) {
            if (compare(children.get(i), node) == 0) {
                index = i;
            }
        }
        if (index < 0) {
            children.add(node);
        }
    }

    // 仅判断两个节点的 OBJ_ID 是否相同：相同返回 0，否则返回 -1
    public int compare(Node n1, Node n2) {
        int value = -1;
        if (n1 != null && n2 != null) {
            if (n1.getUNIT_PK().OBJ_ID.equals(n2.getUNIT_PK().OBJ_ID)) {
                value = 0;
            }
        }
        return value;
    }

    public List<Node> getChildren() {
        return children;
    }

    /**
     * Counts parent links up to the root: a root is 0 and its child 1. The recursion relies on the
     * parent links having no cycle.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public int getNum() {
        return num;
    }

    public String getOBJ_NAME() {
        return OBJ_NAME;
    }

    public String getPOSITION_ID() {
        return POSITION_ID;
    }

    public String getPOSITION_NAME() {
        return POSITION_NAME;
    }

    public Node getParent() {
        return parent;
    }

    public String getUNIT_ID() {
        return UNIT_ID;
    }

    public String getUNIT_NAME() {
        return UNIT_NAME;
    }

    public UnitPK getUNIT_PK() {
        return UNIT_PK;
    }

    public int isChecked() {
        return isChecked;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * A node with num 0 or below is a leaf even when children were added, since only num is
     * checked.
     */
    public boolean isLeaf() {
        return num <= 0;
    }

    /**
     * Removes by position; an index outside the children list throws IndexOutOfBoundsException.
     */
    public void removeNode(int i) {
        children.remove(i);
    }

    /**
     * contains and remove go by equals, which Node does not override, rather than by compare's
     * OBJ_ID test. A different Node instance with the same OBJ_ID is therefore not removed.
     */
    public void removeNode(Node node) {
        if (children.contains(node)) {
            children.remove(node);
        }
    }

    public void setChecked(int isChecked) {
        this.isChecked = isChecked;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOBJ_NAME(String obj_name) {
        this.OBJ_NAME = obj_name;
    }

    public void setPOSITION_ID(String position_id) {
        this.POSITION_ID = position_id;
    }

    public void setPOSITION_NAME(String position_name) {
        this.POSITION_NAME = position_name;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public void setUNIT_ID(String uNIT_ID) {
        this.UNIT_ID = uNIT_ID;
    }

    public void setUNIT_NAME(String uNIT_NAME) {
        this.UNIT_NAME = uNIT_NAME;
    }

    public void setUNIT_PK(UnitPK uNIT_PK) {
        this.UNIT_PK = uNIT_PK;
    }

    /**
     * Stores the search text in UNIT_ID, replacing whatever id the constructor or setUNIT_ID set.
     */
    public void setValue(String search) {
        this.UNIT_ID = search;
    }

}
