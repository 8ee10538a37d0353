/*
 * Binds ResponseResult to List<PointModel>, keeping the element type readable through reflection.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.belsaren.ydyl.models.PointModel;

import java.util.List;

public class MyPointsListViewModel extends ResponseResult<List<PointModel>> {
}
