/*
 * Binds ResponseResult to List<ConsultModel>, keeping the element type readable through
 * reflection.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.belsaren.ydyl.models.ConsultModel;

import java.util.List;

public class ConsultListViewModel extends ResponseResult<List<ConsultModel>> {
}
