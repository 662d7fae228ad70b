/*
 * Remote contract with one call, which submits a CarRating.
 */
package com.peldatro.hessian;

import com.peldatro.api.model.CarRating;
import com.peldatro.api.model.RequestResult;

public abstract interface IRatingAPI {
	
	public RequestResult addCarRating(CarRating carRating);
}
