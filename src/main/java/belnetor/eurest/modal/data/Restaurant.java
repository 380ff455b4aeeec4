package belnetor.eurest.modal.data;

import com.google.gson.annotations.SerializedName;

//RESTAURANT DATA OBJECT
public class Restaurant {
	//RESTAURANTID
	@SerializedName("restaurantId")
	public String restaurantId;	
	
	//DESCRIPTION
	@SerializedName("description")
	public String description;
}
