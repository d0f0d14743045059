/*
 * An ordered list of sections, created on the first addSection, so getSections returns null until
 * a section is added.
 */
package com.lanleto.DTO;

import java.util.ArrayList;

public class DataSectionList {
    private ArrayList<DataSection> sections;

    public final ArrayList<DataSection> getSections() {
        return sections;
    }

    public final void addSection(DataSection section) {
        if (sections == null)
            sections = new ArrayList<DataSection>();

        sections.add(section);
    }


}
