/*
 * Binds ResponseResult to List<Qualification>, keeping the element type readable through
 * reflection.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.belsaren.ydyl.models.Qualification;

import java.util.List;

public class QualificationListViewModel extends ResponseResult<List<Qualification>> {
}
