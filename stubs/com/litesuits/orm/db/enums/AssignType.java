// Stand-in for LiteOrm's AssignType (com.litesuits.orm, not served by the registry).
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** the key is set by the caller */
    BY_MYSELF,
    /** the database numbers the rows */
    AUTO_INCREMENT
}
