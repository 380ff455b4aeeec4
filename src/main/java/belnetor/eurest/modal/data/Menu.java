package belnetor.eurest.modal.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

//MENUS DATA OBJECT
public class Menu {
	//DEFAULT	
	@SerializedName("status")
	public String status;

	//DATA
	@SerializedName("data")
	public ArrayList<Product> data;

	//ERROR MESSAGE
	@SerializedName("error_message")
	public String error_message;
}
