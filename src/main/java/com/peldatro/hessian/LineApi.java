/*
 * Empty class with no fields or methods.
 */
package com.peldatro.hessian;

public class LineApi {

}
