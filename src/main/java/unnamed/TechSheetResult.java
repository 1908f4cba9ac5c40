/*
 * Read-only holder of a status, a base URL and a list of TechSheetFile entries; no code here sets
 * any of them.
 */
package unnamed;

import java.util.ArrayList;

public class TechSheetResult {
	private String status;
	private String baseUrl;
	private ArrayList<TechSheetFile> files;

	public String getStatus() {
		return status;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public ArrayList<TechSheetFile> getFiles() {
		return files;
	}
}
