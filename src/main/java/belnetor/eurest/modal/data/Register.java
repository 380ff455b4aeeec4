package belnetor.eurest.modal.data;

import com.google.gson.annotations.SerializedName;

//REGISTER DATA OBJECT
public class Register {
	//DEFAULT	
	@SerializedName("status")
	public String status;

	//ERROR MESSAGE
	@SerializedName("error_message")
	public String error_message;
}
