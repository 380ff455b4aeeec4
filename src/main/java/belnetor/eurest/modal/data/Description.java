package belnetor.eurest.modal.data;

import com.google.gson.annotations.SerializedName;

//DESCRIPTION OBJECT OF THE PRODUCT
public class Description {
	//LANGUAGE	
	@SerializedName("languageId")
	public String languageId;

	//LINE 1
	@SerializedName("line1")
	public String line1;

	//LINE 2
	@SerializedName("line2")
	public String line2;
}
