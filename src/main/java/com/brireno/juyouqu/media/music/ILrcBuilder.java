package com.brireno.juyouqu.media.music;

import java.util.List;

/**
 * Turns raw LRC text into rows; character encoding is left to the caller, so the input must
 * already be decoded.
 */
public interface ILrcBuilder {
	
	/**
	 * 生成LRC结构。<br>
	 * 该方法的入参需要根据LRC文件内容来确定。比如，有些LRC文件虽然后缀是LRC，但是编码并不是UTF8。<br>
	 * 这个时候用户可以根据实际情况来进行编码的转换。<br>
	 * 编码格式的问题不在该类考虑范围之内。
	 * @param rawLrc LRC文件。（字符串没有经过编码的转换。）
	 * @return 可以使用的LRC结构。
	 */
	List<LrcRow> getLrcRows(String rawLrc);
	
}
