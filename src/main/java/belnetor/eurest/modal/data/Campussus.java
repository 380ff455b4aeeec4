package belnetor.eurest.modal.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

//CAMPUSES DATA OBJECT
public class Campussus {
	//DEFAULT	
	@SerializedName("status")
	public String status;

	//DATA
	@SerializedName("data")
	public ArrayList<Campus> data;

	//ERROR MESSAGE
	@SerializedName("error_message")
	public String error_message;
}
