package com.obdevex.kids.network.request;

/**
 * 通过HTTP上传文件 cmd 为 uploadfile（放在请求头中）
 * fileextraname 文件后缀名, filetype 文件类型, narrow 为 "1" 时另给缩略图地址, remark 备注
 */
public class FileUploadParams implements HttpParams {
    private String fileextraname;
    private String filetype;
    private String narrow;
    private String remark;

    public FileUploadParams(String fileextraname, String filetype, String narrow, String remark) {
        this.fileextraname = fileextraname;
        this.filetype = filetype;
        this.narrow = narrow;
        this.remark = remark;
    }

    @Override
    public String cmd() {
        return "uploadfile";
    }
}
