package belnetor.eurest.modal.data;

import com.google.gson.annotations.SerializedName;

//NEWSITEM OBJECT OF NEWS DATA OBJECT
public class NewsItem {
	//NEWSID:	
	@SerializedName("newsId")
	public String newsId;

	//DATE:
	@SerializedName("date")
	public String date;

	//TITLE:
	@SerializedName("title")
	public String title;

	//CONTENT:
	@SerializedName("content")
	public String content;

	//IMGS		
	@SerializedName("imgS")
	public String imgS;

	//IMGL
	@SerializedName("imgL")
	public String imgL;

	//READ
	@SerializedName("read")
	public String read;
}
