package com.peldatro.hessian;

import com.peldatro.api.model.CarRating;
import com.peldatro.api.model.RequestResult;
import com.peldatro.utils.LocalPrefs;

/**
 * Client for the "rating" service. The call is forwarded to a Hessian proxy that is built once in
 * the constructor.
 */
public class RatingApi {
	
	MyHessianFactory factory;
	IRatingAPI api;
	public RatingApi(){
		String url = LocalPrefs.hessianUrl + "rating";
		factory = new MyHessianFactory();
		try {
			api = (IRatingAPI) factory.create(IRatingAPI.class, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加司机评分
	 * @param carRating carLineId    //线路ID      //INTEGER
	 * fromUserName                  //评分方       //VARCHAR
	 * toUserName                    //被评分方     //VARCHAR
	 * totalScore                    //总评分      //INTEGER
	 * remark                        //司机评论内容  //VARCHAR
	 * @return 
	 */
	public RequestResult addCarRating(CarRating carRating){
		return api.addCarRating(carRating);
	}
	
}
