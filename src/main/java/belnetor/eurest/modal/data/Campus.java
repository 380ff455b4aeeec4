/*
 * Holds one campus entry as Gson reads it from JSON; a Campussus response carries a list of these.
 */
package belnetor.eurest.modal.data;

import com.google.gson.annotations.SerializedName;

//CAMPUS DATA OBJECT
public class Campus {
	//CAMPUS	
	@SerializedName("description")
	public String description;

	@SerializedName("campusId")
	public String campusId;
}
