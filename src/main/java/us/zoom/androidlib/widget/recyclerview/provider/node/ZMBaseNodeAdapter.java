package us.zoom.androidlib.widget.recyclerview.provider.node;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import us.zoom.androidlib.utils.ZmCollectionsUtils;
import us.zoom.androidlib.widget.recyclerview.provider.ZMBaseItemProvider;
import us.zoom.androidlib.widget.recyclerview.provider.ZMBaseMultiProviderAdapter;

/**
 * <p>
 * node adapter base class
 * Nodes of type {@link ZMBaseNode} are flattened into the adapter data;
 * the children of a collapsed {@link ZMBaseExpandNode} are left out.
 * It also provides adding, removing and replacing the data of single nodes.
 * </p>
 */
public abstract class ZMBaseNodeAdapter extends ZMBaseMultiProviderAdapter<ZMBaseNode> {

    /**
     * Nodes are flattened with each node's current expand state. Empty data leaves the list as the
     * superclass set it up.
     */
    public ZMBaseNodeAdapter(List<ZMBaseNode> data) {
        super(null);
        if (!ZmCollectionsUtils.isListEmpty(data)) {
            getData().addAll(flatData(data, null));
        }
    }

    @Override
    public void addItemProvider(@NonNull ZMBaseItemProvider<ZMBaseNode> provider) {
        // Every provider must be a ZMBaseNodeProvider. Any other provider throws here, before it
        // is registered.
        if (!(provider instanceof ZMBaseNodeProvider)) {
            throw new IllegalStateException("Please add ZMBaseNodeProvider, no ZMBaseItemProvider!");
        }

        super.addItemProvider(provider);
    }

    public void addNodeProvider(@NonNull ZMBaseNodeProvider provider) {
        addItemProvider(provider);
    }

    /**
     * Flattens the nodes and their children into one list.
     * Children of a collapsed expand node are only included when isExpanded is TRUE;
     * a non-null isExpanded is also set on every expand node.
     *
     * @param list       nodes to flatten
     * @param isExpanded expand state to apply, or null to keep each node's state
     * @return the flattened nodes
     */
    @NonNull
    private ArrayList<ZMBaseNode> flatData(@NonNull Collection<? extends ZMBaseNode> list, @Nullable Boolean isExpanded) {
        // The order is pre-order: each node is followed by its flattened children. Example: A is
        // expanded with children B and C, and C is collapsed with child D. This gives [A, B, C];
        // with isExpanded TRUE it gives [A, B, C, D].
        ArrayList<ZMBaseNode> result = new ArrayList<>();
        for (ZMBaseNode baseNode : list) {
            result.add(baseNode);
            if (baseNode instanceof ZMBaseExpandNode) {
                ZMBaseExpandNode expandNode = (ZMBaseExpandNode) baseNode;
                if (Objects.equals(isExpanded, Boolean.TRUE) || expandNode.isExpanded()) {
                    ArrayList<ZMBaseNode> childNode = baseNode.getChildNode();
                    if (!ZmCollectionsUtils.isListEmpty(childNode)) {
                        result.addAll(flatData(childNode, isExpanded));
                    }
                }
                // The state is written after the children are collected. So FALSE still lists the
                // children of nodes that were expanded before the call.
                if (isExpanded != null) {
                    expandNode.setExpanded(isExpanded);
                }
            } else {
                // Children of a node that is not an expand node are always shown.
                ArrayList<ZMBaseNode> childNode = baseNode.getChildNode();
                if (!ZmCollectionsUtils.isListEmpty(childNode)) {
                    result.addAll(flatData(childNode, isExpanded));
                }
            }
        }
        return result;
    }

    /**
     * Replaces the data with the flattened nodes.
     *
     * @param newData
     */
    @Override
    public void setNewData(@Nullable List<ZMBaseNode> newData) {
        // A null list clears the data, the same as an empty one.
        super.setNewData(flatData(newData != null ? newData : new ArrayList<>(), null));
    }

    @Override
    public void addData(@NonNull ZMBaseNode data) {
        // The node is wrapped in a list so that its shown children are flattened in with it.
        ArrayList<ZMBaseNode> list = new ArrayList<>();
        list.add(data);
        addData(list);
    }

    @Override
    public void addData(int position, @NonNull ZMBaseNode data) {
        ArrayList<ZMBaseNode> list = new ArrayList<>();
        list.add(data);
        addData(position, list);
    }

    @Override
    public void addData(int position, @NonNull Collection<? extends ZMBaseNode> newData) {
        // position is in the flattened data. The node and its shown children are inserted there as
        // one block.
        List<ZMBaseNode> now = flatData(newData, null);
        super.addData(position, now);
    }

    @Override
    public void addData(@NonNull Collection<? extends ZMBaseNode> newData) {
        List<ZMBaseNode> now = flatData(newData, null);
        super.addData(now);
    }

    /**
     * remove the node at the position together with its shown children
     *
     * @param position
     */
    @Override
    public void remove(int position) {
        // The notified range covers the node plus its shown children, shifted past the header
        // views. A position past the end removes nothing.
        int subItemCount = removeNodesAt(position);
        notifyItemRangeRemoved(position + getHeaderLayoutCount(), subItemCount);
        compatibilityDataSizeChanged(0);
    }

    /**
     * Replaces the node at the position, together with its shown children.
     *
     * @param position position in the flattened data
     * @param data     数据
     */
    @Override
    public void setData(int position, @NonNull ZMBaseNode data) {
        // 清理，移除。
        int subItemCount = removeNodesAt(position);
        //再加入
        ArrayList<ZMBaseNode> newData = new ArrayList<>();
        newData.add(data);
        // Example: an old node showing two children spans 3 items, and a collapsed replacement
        // spans 1. That reports 3 items removed and 1 inserted.
        ArrayList<ZMBaseNode> now = flatData(newData, null);
        getData().addAll(position, now);
        //如果长度一致  刷新
        if (subItemCount == now.size()) {
            notifyItemRangeChanged(position + getHeaderLayoutCount(), subItemCount);
        } else {
            //不一致就移除和添加
            notifyItemRangeRemoved(position + getHeaderLayoutCount(), subItemCount);
            notifyItemRangeInserted(position + getHeaderLayoutCount(), now.size());
        }
    }


    /**
     * Removes the node at the position and its shown children, and returns how many items were removed
     *
     * @param position position of the node in the flattened data
     * @return removed item count
     */
    private int removeNodesAt(int position) {
        // Children go first, because removeChildAt reads the node that is still at this position.
        // Positions past the end report 0.
        if (position >= getData().size()) {
            return 0;
        }
        //移除子项，并且返回移除项数
        int childCount = removeChildAt(position);
        //先移除
        getData().remove(position);
        //主要是将自己的也算上去 自己属于要移除的一项
        return childCount + 1;
    }

    /**
     * remove the shown child nodes
     *
     * @param position remove from position
     * @return the node counting
     */
    private int removeChildAt(int position) {
        if (position >= getData().size()) {
            return 0;
        }
        ZMBaseNode baseNode = getItem(position);
        int removeChildNodeCount = 0;
        // A collapsed expand node's children are not in the data, so nothing is removed and 0 is
        // returned.
        if (baseNode != null && !ZmCollectionsUtils.isListEmpty(baseNode.getChildNode())) {
            if (baseNode instanceof ZMBaseExpandNode) {
                if (((ZMBaseExpandNode) baseNode).isExpanded()) {
                    // Children are matched in the data by equals(), not by position.
                    ArrayList<ZMBaseNode> childNodes = flatData(baseNode.getChildNode(), null);
                    // getData() 是原始list数据
                    getData().removeAll(childNodes);
                    removeChildNodeCount = childNodes.size();
                }
            } else {
                ArrayList<ZMBaseNode> childNodes = flatData(baseNode.getChildNode(), null);
                getData().removeAll(childNodes);
                removeChildNodeCount = childNodes.size();
            }
        }
        return removeChildNodeCount;
    }

    /**
     * Appends data to the children of the node
     *
     * @param node node to add the data,can not be null
     * @param data the data you want to add
     */
    public void nodeAddData(@NonNull ZMBaseNode node, @NonNull ZMBaseNode data) {
        // The child list is edited in place, so the model changes even while the node is
        // collapsed. A null child list makes this call do nothing.
        ArrayList<ZMBaseNode> childNode = node.getChildNode();
        if (childNode != null) {
            //原始数据添加
            childNode.add(data);
            // collapsed: the children are not shown
            if (node instanceof ZMBaseExpandNode && !((ZMBaseExpandNode) node).isExpanded()) {
                return;
            }
            // The new child goes in right after the rows of the children before it.
            int row = childRow(node, childNode.size() - 1);
            if (row != -1) {
                addData(row, data);
            }
        }
    }

    /**
     * Inserts data into the children of the node
     *
     * @param node     node to add the data,can not be null
     * @param position childList index 子list的索引 ， 不是全部链表
     * @param data     the data you want to add
     */
    public void nodeAddData(@NonNull ZMBaseNode node, int position, @NonNull ZMBaseNode data) {
        ArrayList<ZMBaseNode> childNode = node.getChildNode();
        if (childNode != null) {
            childNode.add(position, data);

            if (node instanceof ZMBaseExpandNode && !((ZMBaseExpandNode) node).isExpanded()) {
                return;
            }
            int row = childRow(node, position);
            if (row != -1) {
                addData(row, data);
            }
        }
    }

    /**
     * 添加节点数据
     *
     * @param node     节点的父组节点
     * @param position index in the child list
     * @param datas    列表
     */
    public void nodeAddData(@NonNull ZMBaseNode node, int position, @NonNull ArrayList<ZMBaseNode> datas) {
        ArrayList<ZMBaseNode> childNode = node.getChildNode();
        if (childNode != null) {
            childNode.addAll(position, datas);

            if (node instanceof ZMBaseExpandNode && !((ZMBaseExpandNode) node).isExpanded()) {
                return;
            }
            int row = childRow(node, position);
            if (row != -1) {
                addData(row, datas);
            }
        }
    }

    /**
     * Removes the child at the index of the node's child list
     *
     * @param node     节点node
     * @param position index in the child list
     */
    public void nodeRemoveData(@NonNull ZMBaseNode node, int position) {
        ArrayList<ZMBaseNode> childNode = node.getChildNode();
        if (childNode != null) {
            // Positions outside the child list are ignored.
            if (position >= childNode.size()) {
                return;
            }
            // Collapsed: only the model changes, because the child is not in the data.
            if (node instanceof ZMBaseExpandNode && !((ZMBaseExpandNode) node).isExpanded()) {
                childNode.remove(position);
                return;
            }

            // This removes the child together with its own shown children from the data before the
            // child leaves the child list.
            int row = childRow(node, position);
            if (row != -1) {
                remove(row);
            }
            childNode.remove(position);
        }
    }

    /**
     * Removes a child of the node
     *
     * @param node parent node
     * @param data the child to remove
     */
    public void nodeRemoveData(@NonNull ZMBaseNode node, @NonNull ZMBaseNode data) {
        ArrayList<ZMBaseNode> childNode = node.getChildNode();
        if (childNode != null) {

            if (node instanceof ZMBaseExpandNode && !((ZMBaseExpandNode) node).isExpanded()) {
                childNode.remove(data);
                return;
            }

            // The child is found by its first equal element in the data. If it is absent, only the
            // child list changes.
            remove(data);
            childNode.remove(data);
        }
    }

    /**
     * remove save data
     *
     * @param data object
     */
    private void remove(ZMBaseNode data) {
        int removeIndex = getData().indexOf(data);
        if (removeIndex == -1) {
            return;
        }
        remove(removeIndex);
    }

    /**
     * Replaces the child in the model and, in the data, the child together with its shown
     * children, at the row that {@link #childRow} gives.
     */
    public void nodeSetData(ZMBaseNode node, int position, ZMBaseNode baseNode) {
        ArrayList<ZMBaseNode> childNode = node.getChildNode();
        if (childNode != null) {
            if (position >= childNode.size()) {
                return;
            }
            if (node instanceof ZMBaseExpandNode && !((ZMBaseExpandNode) node).isExpanded()) {
                childNode.set(position, baseNode);
                return;
            }
            int row = childRow(node, position);
            if (row != -1) {
                setData(row, baseNode);
            }
            childNode.set(position, baseNode);
        }
    }

    /**
     * Row of the node's child at the index in the flattened data: the parent's row + 1 + the rows
     * the children before it show.
     *
     * @return the row, or -1 when the parent is not in the flattened data
     */
    private int childRow(@NonNull ZMBaseNode node, int position) {
        int index = getData().indexOf(node);
        if (index == -1) {
            return -1;
        }
        return index + 1 + flatData(node.getChildNode().subList(0, position), null).size();
    }

    /**
     * replace all child data of the node
     *
     * @param node 要被重置的集合所在的节点
     * @param data 数据
     */
    public void nodeReplaceChildData(ZMBaseNode node, ArrayList<ZMBaseNode> data) {
        ArrayList<ZMBaseNode> childNode = node.getChildNode();
        if (childNode != null) {
            if (node instanceof ZMBaseExpandNode && !((ZMBaseExpandNode) node).isExpanded()) {
                childNode.clear();
                childNode.addAll(data);
                return;
            }

            // removeChildAt must run before the child list is cleared, because it flattens the
            // current children to find the items to remove.
            int parentPosition = getData().indexOf(node);
            //先移除所有子项目
            int subItemCount = removeChildAt(parentPosition);

            // replace the child list of the parent node
            childNode.clear();
            childNode.addAll(data);
            ArrayList<ZMBaseNode> nodes = flatData(data, null);
            getData().addAll(parentPosition + 1, nodes);
            // The first child row is the parent position plus the header views plus one. Example:
            // a parent at 2 with one header gives 4.
            parentPosition += getHeaderLayoutCount() + 1;
            if (subItemCount == nodes.size()) {
                notifyItemRangeChanged(parentPosition, subItemCount);
            } else {
                notifyItemRangeRemoved(parentPosition, subItemCount);
                notifyItemRangeInserted(parentPosition, nodes.size());
            }
        }
    }
}
