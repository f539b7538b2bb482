/*
 * Holds the reply to one diagnosis call; DiagnoseResultAdapter shows its message and data.
 */
package cc.evdedor.c1.deviceNew.diagnose;

public class DiagnoseItemResponse {

    /**
     * Being transient, it is skipped by default serialization, and toString leaves it out as well.
     */
    public transient String originalData;
    public int code;
    public boolean success = false;
    public String data;             //  诊断数据
    public String message;          // 诊断结果

    @Override
    public String toString() {
        return "DiagnoseItemResponse{" +
                "code=" + code +
                ", success=" + success +
                ", data='" + data + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

}
