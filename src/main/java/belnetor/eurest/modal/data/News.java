package belnetor.eurest.modal.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

//NEWS DATA OBJECT
public class News {
	//DEFAULT	
	@SerializedName("status")
	public String status;

	//DATA
	@SerializedName("data")
	public ArrayList<NewsItem> data;

	//ERROR MESSAGE
	@SerializedName("error_message")
	public String error_message;
}
