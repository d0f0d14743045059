package com.lanleto.widgetframework.widgets;

/**
 * LayoutMetrics defines calculations of the layout of the view UI dependant on the
 * initial bounds of its view port and the contents. This layout is also affected by the
 * {@link DisplayMode} of the view, where the current mode
 * defines a current zoom level.
 * 
 */
public interface LayoutMetrics
{
    /**
     * Discards the calculated layout so it can be calculated again from the current bounds,
     * strings and DisplayMode.
     */
    public void reset();

    /**
     * Returns whether or not the layout has been calculated.
     * 
     * @return
     */
    public boolean isReady();

    /**
     * Return the calculated layout scale given the original view port bounds and
     * its contents and the current display mode.
     * 
     * @return
     */
    public double getScale();

    /**
     * Returns the possible scale of this layout acting in the {@link DisplayMode} at the index
     * specified.
     * 
     * @param index
     *            The index of {@link DisplayMode} for which to do the calculation.
     * @return
     */
    public double getScaleAt(int index);

    /**
     * Return the calculated width of the singular area of text.
     * 
     * @return
     */
    public double getRatio();

    /**
     * Returns the calculated horizontal offset within bounds of original view port,
     * dependant on its current {@link DisplayMode}. This value is also dependant on the original
     * contents source type and availability.
     * 
     * @return
     */
    public double getOffsetX();

    /**
     * Return the possible offset of the 'x' axis within the view port dependant on the content
     * contents source type and availability.
     * 
     * @param index
     * @return
     */
    public double getOffsetXAt(int index);

    /**
     * Return the calculated vertical offset within bounds of original view port,
     * dependant on its current {@link DisplayMode}. This value is also dependant on the original
     * contents source type and availability.
     * 
     * @return
     */
    public double getOffsetY();

    /**
     * Return the possible offset of the 'y' axis within the view port dependant on the content
     * contents source type and availability.
     * 
     * @param index
     * @return
     */
    public double getOffsetYAt(int index);



    /**
     * Returns whether or not the original contents source type has the availability of an image.
     * 
     * @param index
     * @return
     */
    public int getFlagAt(int index);


    /**
     * Sets the original view port bounds that scale and offsets are calculated within. Methods
     * ending in At take the index of a DisplayMode and return the value for that mode. The methods
     * without an index return the value for the current mode.
     */
    public void setBounds(final int x0, final int y0, final int x1, final int y1);

    /**
     * Set primary label string value specific to original contents source type.
     * 
     * @param label
     */
    public void setLabel(String label);
    /**
     * Set primary hint string value specific to original contents source type.
     * 
     * @param hint
     */
    public void setHint(String hint);
    /**
     * Set title string value specific to original contents source type.
     * 
     * @param title
     */
    public void setTitle(String title);
    /**
     * @param subtitle
     */
    public void setSubtitle(String subtitle);
    /**
     * Return a useful calculation for parts of the layout of the concatenation
     * of title and subtitle strings dependant on the content source type and
     * position within layout.
     * 
     * @param pos
     *            The position of text in arrangement of layout (vertical within).
     * @return
     */
    public int getCountAt(int pos);


}
