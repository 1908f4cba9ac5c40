/*
 * Receives one service call's parsed reply or its failure, tagged with the module.
 */
package unnamed;

import java.util.ArrayList;

public interface ServiceListener {
	void onServiceResult(String module, Object model, ArrayList<?> list);

	void onServiceError(String module, Exception error);
}
