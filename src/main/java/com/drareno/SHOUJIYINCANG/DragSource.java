/*
 * Implemented by whatever a drag starts from. onDropCompleted reports the target view, which may
 * be null, and whether the drop succeeded.
 */
package com.drareno.SHOUJIYINCANG;

import android.view.View;

public interface DragSource {
	boolean supportsFlingToDelete();

	void onFlingToDeleteCompleted();

	void onDropCompleted(View target, DropTarget.DragObject dragObject, boolean isFlingToDelete,
			boolean success);
}
