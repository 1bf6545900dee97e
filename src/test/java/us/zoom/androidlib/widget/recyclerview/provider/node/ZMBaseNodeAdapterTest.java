package us.zoom.androidlib.widget.recyclerview.provider.node;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import us.zoom.androidlib.widget.recyclerview.provider.ZMBaseItemProvider;

/** A caller's tree adapter shown in a RecyclerView with one header row ("H"). */
@RunWith(RobolectricTestRunner.class)
public class ZMBaseNodeAdapterTest {
    static class Item extends ZMBaseNode {
        final String name;
        final ArrayList<ZMBaseNode> kids;
        Item(String name, ZMBaseNode... kids) { this.name = name; this.kids = new ArrayList<>(Arrays.asList(kids)); }
        @Override public ArrayList<ZMBaseNode> getChildNode() { return kids; }
        @Override public String toString() { return name; }
    }

    static class Group extends ZMBaseExpandNode {
        final Item item;
        Group(String name, boolean expanded, ZMBaseNode... kids) { item = new Item(name, kids); setExpanded(expanded); }
        @Override public ArrayList<ZMBaseNode> getChildNode() { return item.kids; }
        @Override public String toString() { return item.name; }
    }

    static class Row extends ZMBaseNodeProvider {
        final int type;
        Row(int type) { this.type = type; }
        @Override public int getItemViewType() { return type; }
        @Override public int getLayoutId() { return android.R.layout.simple_list_item_1; }
        @Override public void convert(@NonNull RecyclerView.ViewHolder holder, ZMBaseNode item) {
            ((TextView) holder.itemView).setText(item.toString());
        }
    }

    static class Tree extends ZMBaseNodeAdapter {
        Tree(List<ZMBaseNode> data) { super(data); addNodeProvider(new Row(0)); addNodeProvider(new Row(1)); }
        @Override protected int getItemType(@NonNull List<ZMBaseNode> data, int position) {
            return data.get(position) instanceof Group ? 1 : 0;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final RecyclerView list = new RecyclerView(context);

    private Tree show(ZMBaseNode... nodes) {
        Tree tree = new Tree(new ArrayList<>(Arrays.asList(nodes)));
        tree.addHeaderView(new TextView(context));
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setItemAnimator(null);
        list.setAdapter(tree);
        return tree;
    }

    private String rows() {
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.append(row instanceof TextView ? ((TextView) row).getText() : "H").append(' ');
        }
        return rows.toString().trim();
    }

    @Test
    public void showsTreeInPreOrder() {
        Tree tree = show(new Group("A", true, new Item("B"), new Group("C", false, new Item("D"))),
                new Item("E", new Item("F")));
        assertEquals("H A B C E F", rows());
        tree.setNewData(null);
        assertEquals("H", rows());
        assertEquals(0, tree.getData().size());
    }

    @Test
    public void addsRemovesAndSetsNodesWithShownChildren() {
        Tree tree = show(new Group("A", true, new Item("B"), new Item("C")));
        rows();
        tree.addData(new Group("G", true, new Item("X")));
        tree.addData(0, Arrays.asList(new Item("P"), new Item("Q")));
        tree.addData(1, new Item("Z"));
        tree.addData(Arrays.asList(new Item("K", new Item("L"))));
        assertEquals("H P Z Q A B C G X K L", rows());
        tree.remove(3);
        assertEquals("H P Z Q G X K L", rows());
        tree.setData(3, new Group("R", false, new Item("S")));
        tree.setData(4, new Item("M", new Item("N")));
        tree.setData(0, new Item("W"));
        assertEquals("H W Z Q R M N", rows());
    }

    @Test
    public void nodeEditsShowOnlyUnderExpandedParent() {
        Group a = new Group("A", true, new Item("B"));
        Group c = new Group("C", false, new Item("D"));
        Tree tree = show(a, c);
        rows();
        tree.nodeAddData(a, new Item("X"));
        tree.nodeAddData(a, 0, new Item("Y"));
        tree.nodeAddData(a, 1, new ArrayList<>(Arrays.asList(new Item("Z1"), new Item("Z2"))));
        assertEquals("H A Y Z1 Z2 B X C", rows());
        tree.nodeRemoveData(a, 0);
        tree.nodeRemoveData(a, a.getChildNode().get(3));
        tree.nodeSetData(a, 0, new Item("W"));
        assertEquals("H A W Z2 B C", rows());
        assertEquals("[W, Z2, B]", a.getChildNode().toString());
        tree.nodeReplaceChildData(a, new ArrayList<>(Arrays.asList(new Item("M"), new Item("N"))));
        assertEquals("H A M N C", rows());

        tree.nodeAddData(c, new Item("E"));
        tree.nodeAddData(c, 0, new ArrayList<>(Arrays.asList(new Item("F"))));
        tree.nodeRemoveData(c, 1);
        tree.nodeSetData(c, 0, new Item("G"));
        tree.nodeRemoveData(c, c.getChildNode().get(1));
        assertEquals("H A M N C", rows());
        assertEquals("[G]", c.getChildNode().toString());
        tree.nodeReplaceChildData(c, new ArrayList<>(Arrays.asList(new Item("T"))));
        assertEquals("[T]", c.getChildNode().toString());
        assertEquals("H A M N C", rows());
    }

    @Test
    public void nodeEditsCountRowsOfShownSiblingsAndSkipHiddenParents() {
        Group shop = new Group("Shop", true, new Group("Fruit", true, new Item("Apple"), new Item("Pear")), new Item("Milk"));
        Group box = new Group("Box", true, new Item("Lamp"));
        Tree tree = show(new Item("Hall"), shop, new Group("Attic", false, box));
        rows();
        tree.nodeAddData(shop, new Item("Bread"));
        tree.nodeAddData(shop, 1, new Item("Jam"));
        tree.nodeAddData(shop, 2, new ArrayList<>(Arrays.asList(new Item("Egg"))));
        assertEquals("H Hall Shop Fruit Apple Pear Jam Egg Milk Bread Attic", rows());
        tree.nodeRemoveData(shop, 3);
        tree.nodeSetData(shop, 1, new Item("Tea"));
        assertEquals("H Hall Shop Fruit Apple Pear Tea Egg Bread Attic", rows());

        tree.nodeAddData(box, new Item("Rug"));
        tree.nodeRemoveData(box, 0);
        tree.nodeSetData(box, 0, new Item("Mat"));
        assertEquals("H Hall Shop Fruit Apple Pear Tea Egg Bread Attic", rows());
        assertEquals("[Mat]", box.getChildNode().toString());
    }

    @Test
    public void takesOnlyNodeProvidersAndHandsThemTheAdapter() {
        Tree tree = show();
        Row row = new Row(2);
        tree.addItemProvider(row);
        assertSame(tree, row.getAdapter());
        assertThrows(IllegalStateException.class, () -> tree.addItemProvider(new ZMBaseItemProvider<ZMBaseNode>() {
            @Override public int getItemViewType() { return 3; }
            @Override public int getLayoutId() { return 0; }
            @Override public void convert(@NonNull RecyclerView.ViewHolder holder, ZMBaseNode item) { }
        }));
    }
}
