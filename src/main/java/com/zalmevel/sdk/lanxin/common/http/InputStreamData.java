/*
 * Pairs an upload stream with the file name to send for it. Lombok supplies the accessors and both
 * constructors.
 */
package com.zalmevel.sdk.lanxin.common.http;

import java.io.InputStream;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 文件上传流,附带文件名称
 *
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
public class InputStreamData implements Serializable {
    private static final long serialVersionUID = -8498290247711797174L;

    private InputStream inputStream;

    private String filename;

    /**
     * The stream is shown through its own toString, so building this text reads no bytes from it.
     */
    @Override public String toString() {
      return "InputStreamData{" + "inputStream=" + inputStream + ", filename='" + filename + '\''
        + '}';
    }
}
