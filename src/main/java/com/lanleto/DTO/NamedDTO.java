/*
 * An id-bearing DTO with a name that can be set and is cleared by close.
 */
package com.lanleto.DTO;

public final class NamedDTO extends BaseDTO {
    public NamedDTO(String id) {
        super(id);
    }

    private String name;

    public void setName(String value) {
        name = value;
    }

    public void close() {
        super.close();
        name = null;
    }
}
