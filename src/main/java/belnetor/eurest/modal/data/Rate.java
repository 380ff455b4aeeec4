package belnetor.eurest.modal.data;

import com.google.gson.annotations.SerializedName;

//RATING OF A PRODUCT
public class Rate {	
	//DEFAULT	
	@SerializedName("status")
	public String status;

	//DATA
	@SerializedName("data")
	public String rating;

	//ERROR MESSAGE
	@SerializedName("error_message")
	public String error_message;
}
