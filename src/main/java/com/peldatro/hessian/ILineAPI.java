/*
 * Empty interface that declares no remote methods.
 */
package com.peldatro.hessian;

public interface ILineAPI {

}
