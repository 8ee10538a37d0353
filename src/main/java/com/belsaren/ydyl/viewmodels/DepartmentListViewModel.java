/*
 * Binds ResponseResult to List<DepartmentModel>, keeping the element type readable through
 * reflection.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.belsaren.ydyl.models.DepartmentModel;

import java.util.List;

public class DepartmentListViewModel extends ResponseResult<List<DepartmentModel>> {
}
