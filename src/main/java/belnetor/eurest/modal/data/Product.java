package belnetor.eurest.modal.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * This can be used in a parcelable
 *
 */
//DATA OBJECT USED OF A MENU
public class Product implements Parcelable {


	// DATA STRUCTURE	

	//SAPID:
	@SerializedName("SAPId")
	public String SAPId;

	//PRODUCTID:
	@SerializedName("productId")
	public String productId;

	//PRODMENUID:
	@SerializedName("prodMenuId")
	public String prodMenuId;

	// Every product in a list needs to know his position in that list
	public int listPosition;
		
	//DESCRIPTION:
	@SerializedName("description")
	public ArrayList<Description> description;

	//MENUID:
	@SerializedName("menuId")
	public String menuId;

	//DAY:
	@SerializedName("day")
	public String day;

	//WEEK:
	@SerializedName("week")
	public String week;

	//PERIODID:
	@SerializedName("periodId")
	public String periodId;

	//RESTAURANTID:
	@SerializedName("restaurantId")
	public String restaurantId;

	//IMG1:
	@SerializedName("img1")
	public String img1;

	//IMG2:
	@SerializedName("img2")
	public String img2;

	//IMG3:		
	@SerializedName("img3")
	public String img3;

	//IMG4:
	@SerializedName("img4")
	public String img4;

	//IMG5:
	@SerializedName("img5")
	public String img5;

	//GROUPID:
	@SerializedName("groupId")
	public String groupId;

	//GROUPDESCRIPTION:
	@SerializedName("groupDescription")
	public String groupDescription;

	//AVGRATING:
	@SerializedName("avgRating")
	public String avgRating;

	//USERRATING:
	@SerializedName("userRating")
	public String userRating;

	//PRICE:
	@SerializedName("price")
	public String price;

	//PLU:
	@SerializedName("PLU")
	public String PLU;

	//KCAL:
	@SerializedName("kcal")
	public String kcal;

	// Image url:
	@SerializedName("imgURL")
	public String imgURL;



	// METHODS

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
