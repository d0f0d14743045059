package com.lanleto.ui;

/**
 * Callback that tracks which contacts are selected.
 */
public interface ContactSelectionCallback {
	
	/**
	 * Checks if contact is selected by id
	 * @param id
	 * @return
	 */
	public boolean isSelected(String id);

	/**
	 * set a contact selected by id
	 * @param selected
	 * @param id
	 */
	public void setSelected(boolean selected, String id);

}
