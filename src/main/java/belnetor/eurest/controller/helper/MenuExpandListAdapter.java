package belnetor.eurest.controller.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import belnetor.eurest.R;
import belnetor.eurest.controller.ImageController;
import belnetor.eurest.controller.MenuActivity;
import belnetor.eurest.controller.MenuItemRatingController;
import belnetor.eurest.modal.Prefs;
import belnetor.eurest.modal.data.Product;

import java.util.ArrayList;

/**
 * The ExpandableListAdapter for filling the menu items organized on category
 */
public class MenuExpandListAdapter extends BaseExpandableListAdapter {

    /**  Class reference for Menu Activity */
    private MenuActivity activity;

    /** Array of group names and list of products for filling the list view */
    private ArrayList<ExpandListGroup> groups;

    /**
     * Default constructor for MenuExpandListAdapter
     *
     * @param activity Menu Activity
     * @param groups Array of group names and list of products for filling the list view
     */
    public MenuExpandListAdapter(MenuActivity activity, ArrayList<ExpandListGroup> groups) {
        this.activity = activity;
        this.groups = groups;
    }

    /**
     * Adds item to group
     *
     * @param item Product
     * @param group ExpandListGroup
     */
    public void addItem(Product item, ExpandListGroup group) {
        // ExpandListGroup does not override equals, so contains and indexOf match the same
        // instance only; a second group with the same name is added as a separate group at the
        // end.
        if (!groups.contains(group)) {
            groups.add(group);
        }
        int index = groups.indexOf(group);
        ArrayList<Product> ch = groups.get(index).products;
        ch.add(item);
        groups.get(index).products = ch;
    }

    /**
     * Saves the expanded group to preferences
     *
     * @param groupPosition
     */
    public void onGroupExpanded(int groupPosition)
    {
        // Expanded state is stored by position as a decimal string, so group 2 is saved as "2"; if
        // the groups are reordered, the saved state applies to whichever group now sits at that
        // position.
        Prefs.getInstance().addExpandedList(""+groupPosition);
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Removes the collapsed group to preferences
     *
     * @param groupPosition
     */
    public void onGroupCollapsed(int groupPosition)
    {
        Prefs.getInstance().removeFromExpandedList(""+groupPosition);
        super.onGroupCollapsed(groupPosition);
    }

    /**
     * Components needed to override to use the ExpandableListAdapter.
     */

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws IndexOutOfBoundsException when either position is outside the current lists.
        ArrayList<Product> chList = groups.get(groupPosition).products;
        return chList.get(childPosition);
    }

    /**
     * Gets child item by id
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Gets the view of the child
     *
     * @param groupPosition
     * @param childPosition
     * @param isLastChild
     * @param view
     * @param parent
     * @return
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View view, ViewGroup parent) {

        Product child = (Product) getChild(groupPosition, childPosition);

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_menu_overzicht, null);
        }

        // Show title
        TextView title = (TextView)view.findViewById(R.id.menu_overzicht_title);
        // Reads the first description entry, so a product with an empty description list throws
        // here; when line1 is null the text is cleared, as the view may be recycled.
        if(child.description.get(0).line1 != null){
            title.setText(child.description.get(0).line1);
        } else {
            title.setText("");
        }

        // Show price
        TextView prijs = (TextView)view.findViewById(R.id.menu_overzicht_prijs);
        if(child.price != null){
            // The price is shown after the euro sign and a space; a null price clears the text.
            prijs.setText("\u20ac "+child.price.toString());
        } else {
            prijs.setText("");
        }

        // A new rating controller is created on every bind and given a null second argument.
        MenuItemRatingController productRating = new MenuItemRatingController(this.activity, null);
        productRating.showRatingListView(view, child.avgRating);

        return view;
    }

    /**
     * Returns number of children in group
     *
     * @param groupPosition
     * @return
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<Product> chList = groups.get(groupPosition).products;
        return chList.size();
    }

    /**
     * Gets object by group position
     *
     * @param groupPosition
     * @return
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    /**
     * Gets the group count
     *
     * @return
     */
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Gets group id by position
     *
     * @param groupPosition
     * @return
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Gets the view of the group
     *
     * @param groupPosition
     * @param isExpanded
     * @param view
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        // Saved expansion is restored while binding, and expandGroup runs on every bind while the
        // position stays saved; this assumes the parent is always an ExpandableListView.
        if(Prefs.getInstance().isInExpandedList(""+groupPosition)){
            ExpandableListView eLV = (ExpandableListView)parent;
            eLV.expandGroup(groupPosition);
        }

        ExpandListGroup group = (ExpandListGroup) getGroup(groupPosition);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_menu_overzicht_category, null);
        }

        // Show group title
        TextView tv = (TextView)view.findViewById(R.id.menu_overzicht_category_title);
        tv.setText(group.name);

        // Show group image
        ImageView imageView = (ImageView) view.findViewById(R.id.menu_overzicht_category_img);
        // A null or empty URL shows the placeholder image instead of starting a load.
        if(group.imageURL!= null && !group.imageURL.equals("")){
            ImageController imageController = new ImageController(activity);
            imageController.getImage(group.imageURL,imageView);

        }else{
            imageView.setImageResource(R.drawable.img_placeholder);

        }

        // Show the state of the group as an icon
        ImageView imageMinus = (ImageView) view.findViewById(R.id.menu_overzicht_category_state_minus);
        ImageView imagePlus = (ImageView) view.findViewById(R.id.menu_overzicht_category_state_plus);

        boolean isExpandedMemory = Prefs.getInstance().isInExpandedList(""+ groupPosition);
        // The plus icon shows only when the list reports the group collapsed and no saved
        // expansion exists; either source alone is enough to show minus.
        if(!isExpanded && !isExpandedMemory){
            imageMinus.setVisibility(View.INVISIBLE);
            imagePlus.setVisibility(View.VISIBLE);
        }else{
            imageMinus.setVisibility(View.VISIBLE);
            imagePlus.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Ids are plain positions, so they stay stable only while groups and products are not
     * inserted, removed or reordered.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Child declared as selectable, enabling onClickListeners on child items
     * 
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
