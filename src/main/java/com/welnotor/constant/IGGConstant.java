/*
 * Declares nothing; an implementer inherits no constants or methods from it.
 */
package com.welnotor.constant;

public interface IGGConstant {
}
