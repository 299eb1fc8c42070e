/*
 * Declares no fields, so an instance carries no record data at all.
 */
package logic.bean;

import java.io.Serializable;

/**
 * One card order record of the card order list reply.
 */
public class QyCardRecordInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
