/*
 * Holds a single file name, which toString returns so any list showing this object displays the
 * name.
 */
package unnamed;

public class TechSheetFile {
	private String fileName;

	public String getFileName() {
		return fileName;
	}

	@Override
	public String toString() {
		return fileName;
	}
}
