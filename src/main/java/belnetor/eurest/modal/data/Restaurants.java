package belnetor.eurest.modal.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

//RESTAURANT SPECIFIC DATA OBJECT
public class Restaurants {

	//DEFAULT	
	@SerializedName("status")
	public String status;

	//DATA
	@SerializedName("data")
	public ArrayList<Restaurant> data;

	//ERROR MESSAGE
	@SerializedName("error_message")
	public String error_message;
}
