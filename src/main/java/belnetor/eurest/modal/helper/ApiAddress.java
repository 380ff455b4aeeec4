package belnetor.eurest.modal.helper;

//HELPER CLASS FOR OBTAINING THE CORRECT URL
public class ApiAddress {
	private static String apiProtocol = "http://";
	private static String apiHost = "campusapp.example";

	private static String apiFileName = "/appApi.php";
	private static String apiBaseAdress = apiProtocol + apiHost + apiFileName;

	/**
	 * This function is used for returning the URL
	 * For obtaining the menu of a day.
	 * 
	 * @param restaurantId:
	 * 			ID of the restaurant
	 * @param date:
	 *        	time: Current date
	 * @param deviceId:
	 *        	ID of the device
	 * @return result: the url as a String
	 */
	public static String menuAdress(String restaurantId, String date, String deviceId) {
		return apiBaseAdress
				+ "?mode=menu&restaurantId="
				+ restaurantId
				+ "&date="
				+ date
				+ "&deviceId="
				+ deviceId;
	}

	/**
	 * This function is used for returning the URL
	 * For obtaining the details of a product.
	 * 
	 * @param prodMenuId: 
	 * 			ID of the menu where the product is in.
	 * @param deviceId:
	 *        	ID of the device.
	 * @return result: the url as a String
	 */
	public static String menuDetailAdress(String prodMenuId, String deviceId) {
		return apiBaseAdress + "?mode=prodDetail" + "&prodMenuId=" + prodMenuId + "&deviceId=" + deviceId;
	}
	
	/**
	 * This function is used for returning the URL
	 * For rating a product.
	 * 
	 * @param prodMenuId:
	 * 			ID of the menu where the product is in.
	 * @param deviceId
	 * 			ID of the device.
	 * @param rating:
	 *        	the rating
	 * @return result: the url as a String
	 */
	public static String rateAddress(String prodMenuId, String deviceId, int rating) {
		return apiBaseAdress + "?mode=rate&prodMenuId=" + prodMenuId + "&deviceId=" + deviceId + "&rating=" + rating;
	}
	
	/**
	 * This function is used for returning the URL
	 * For getting the news on a restaurant.
	 * 
	 * @param restaurantId:
	 * 			The ID of the restaurant.
	 * @param deviceId:
	 *        	The ID of the device.
	 * @return result: the url as a String
	 */
	public static String newsAddress(String restaurantId, String deviceId) {
		return apiBaseAdress + "?mode=news&restaurantId=" + restaurantId + "&deviceId=" + deviceId;
	}
	
	/**
	 * This function is used for returning the URL
	 * For getting a news item.
	 * 
	 * @param newsId:
	 * 			ID of a news item.
	 * @param deviceId:
	 *        	ID of the device.
	 * @return result: the url as a String
	 */
	public static String newsDetailAddress(String newsId, String deviceId) {
		return apiBaseAdress + "?mode=newsDetail&newsId=" + newsId + "&deviceId=" + deviceId;
	}
	
	/**
	 * This function is used for returning the URL
	 * For getting all campuses.
	 * 
	 * @param deviceId:
	 *        	ID of the device.
	 * @return result: the url as a String
	 */
	public static String campussusAddress(String deviceId) {
		return apiBaseAdress + "?mode=campussus" + "&deviceId=" + deviceId;
	}
	
	/**
	 * This function is used for returning the URL
	 * For obtaining all restaurants on a specific campus.
	 * 
	 * @param campusId
	 * 			Specifies which campus you are on.
	 * @param deviceId:
	 *        	ID of the device.
	 * @return result: the url as a String
	 */
	public static String restaurantsAddress(String campusId, String deviceId) {
		return apiBaseAdress + "?mode=restaurants" + "&deviceId=" + deviceId + "&campusId=" + campusId;
	}
	   
    /**
     * This function is used for returning a the URL
     * for registering this device at the server.
     * 
     * @param pushId:
     * 			ID is used for identifying your device in your push server. 
     * @param language:
     * 			Current language.
     * @param restaurantId:
     * 			Specifies the restaurant that has to be tracked.
     * @param deviceId:
     * 			Unique identifier of the device.
     * @param deviceType:
     * 			Type of the device.
     * @return URL as a string.
     */
    public static String pushRegAddress(String pushId, String language, String restaurantId, String deviceId, String deviceType) {
    	return apiBaseAdress
    			+ "?mode=register"
    			+ "&pushId=" + pushId
    			+ "&languageId=" + language
    			+ "&deviceId=" + deviceId
    			+ "&restaurantId=" + restaurantId
    			+ "&deviceType=" + deviceType;
    }
    
	/**
	 * This function is used for returning the image URL.
	 * 
	 * @param path:
	 * 			The image path.
	 * 
	 * @return result: the url as a String
	 */
	public static String imageAddress(String path) {
		return apiProtocol + apiHost + "/" + path;
	}
}
