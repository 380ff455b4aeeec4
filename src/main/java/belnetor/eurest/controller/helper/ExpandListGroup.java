package belnetor.eurest.controller.helper;

import belnetor.eurest.modal.data.Product;

import java.util.ArrayList;

/**
 * A simple class for extending the base ExpandableListAdapter with new items in the group
 *
 */
public class ExpandListGroup {
    /** name of group */
    public String name;
    /** image URL of group */
    public String imageURL;
    /** product for the group */
    public ArrayList<Product> products = new ArrayList<>();

}
