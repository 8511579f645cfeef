import com.dorlarix.utils.datamodels.SimpleDataModel;
import com.dorlarix.utils.datamodels.coord.GDC;
import com.dorlarix.utils.datamodels.coord.MGRS;
import com.dorlarix.utils.datamodels.coord.UTM;

/**
 * A short use of the library: a geodetic point to UTM and MGRS, and a data model to XML and back.
 */
public class Example
{
	public static void main(String[] args)
	{
		GDC washington = new GDC(38.8895, -77.0353, 0);
		UTM utm = GDC.convertToUTM(washington);
		MGRS mgrs = GDC.convertToMGRS(washington);
		System.out.println("GDC  " + washington);
		System.out.println("UTM  " + utm);
		System.out.println("MGRS " + mgrs.getMGRSStr());

		SimpleDataModel model = new SimpleDataModel("Tank", "A tank");
		String xml = model.toXML();
		SimpleDataModel copy = new SimpleDataModel();
		copy.buildFromXML(xml);
		System.out.println("XML  " + xml);
		System.out.println("Back " + copy.getName() + " " + copy.getID().equals(model.getID()));
	}
}
