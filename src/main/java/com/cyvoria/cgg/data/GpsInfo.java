package com.cyvoria.cgg.data;

import java.io.Serializable;

/**
 * GPS details of a work-list entry. No fields are read yet; it is Serializable so that a
 * WorkListInfo holding one can be serialized.
 */
public class GpsInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
