package cc.evdedor.c1.information.bean.net;

/**
 * Answer to a submitted feedback issue.
 */
public class AddIssueResp {
    /**
     * Id the server gives to the newly created issue.
     */
    public int id;
}
