/*
 * Binds ResponseResult to List<CommentModel>, keeping the element type readable through
 * reflection.
 */
package com.belsaren.ydyl.viewmodels;

import com.melnoren.ydyl.http.api.ResponseResult;
import com.belsaren.ydyl.models.CommentModel;

import java.util.List;

public class CommentListViewModel extends ResponseResult<List<CommentModel>> {
}
