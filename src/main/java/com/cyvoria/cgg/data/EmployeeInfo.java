/*
 * A plain data holder. Setters fill the four fields, and getters read back id, name and
 * department. Nothing is checked, so any field stays null or zero until it is set.
 */
package com.cyvoria.cgg.data;

import java.io.Serializable;

/**
 * One employee in a "who" list. Passed to WhoActivity as a Serializable extra.
 */
public class EmployeeInfo implements Serializable {
    /**
     * A fixed serialVersionUID stops Java from computing one from the class shape. Compatible
     * field changes then still deserialize.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String department;
    private String position;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
