/*
 * Server result codes held as int constants, the same type as HttpResponse.code, with each name
 * repeating its own value. They fall into three blocks by leading digits: 20xxx, 40xxx and 50xxx.
 * Nothing in this class gives any of them a meaning.
 */
package cc.evdedor.c1.net;

/**
 * 后端 code
 *
 */
public class NetCode {
    /**
     * 20xxx block: five codes, from 20002 to 20224.
     */
    public static final int CODE_20002 = 20002;
    public static final int CODE_20020 = 20020;
    public static final int CODE_20043 = 20043;
    public static final int CODE_20223 = 20223;
    public static final int CODE_20224 = 20224;

    /**
     * 40xxx block, the largest: forty-three codes from 40000 to 40301 with gaps, so check the list
     * before adding one to avoid a duplicate name or value.
     */
    public static final int CODE_40000 = 40000;
    public static final int CODE_40001 = 40001;
    public static final int CODE_40005 = 40005;
    public static final int CODE_40006 = 40006;
    public static final int CODE_40007 = 40007;
    public static final int CODE_40010 = 40010;
    public static final int CODE_40011 = 40011;
    public static final int CODE_40012 = 40012;
    public static final int CODE_40020 = 40020;
    public static final int CODE_40021 = 40021;
    public static final int CODE_40022 = 40022;
    public static final int CODE_40023 = 40023;
    public static final int CODE_40024 = 40024;
    public static final int CODE_40030 = 40030;
    public static final int CODE_40031 = 40031;
    public static final int CODE_40032 = 40032;
    public static final int CODE_40033 = 40033;
    public static final int CODE_40034 = 40034;
    public static final int CODE_40035 = 40035;
    public static final int CODE_40036 = 40036;
    public static final int CODE_40037 = 40037;
    public static final int CODE_40038 = 40038;
    public static final int CODE_40039 = 40039;
    public static final int CODE_40040 = 40040;
    public static final int CODE_40041 = 40041;
    public static final int CODE_40042 = 40042;
    public static final int CODE_40055 = 40055;
    public static final int CODE_40056 = 40056;
    public static final int CODE_40057 = 40057;
    public static final int CODE_40058 = 40058;
    public static final int CODE_40060 = 40060;
    public static final int CODE_40061 = 40061;
    public static final int CODE_40100 = 40100;
    public static final int CODE_40101 = 40101;
    public static final int CODE_40102 = 40102;
    public static final int CODE_40103 = 40103;
    public static final int CODE_40104 = 40104;
    public static final int CODE_40120 = 40120;
    public static final int CODE_40122 = 40122;
    public static final int CODE_40144 = 40144;
    public static final int CODE_40145 = 40145;
    public static final int CODE_40300 = 40300;
    public static final int CODE_40301 = 40301;

    /**
     * 50xxx block: four consecutive codes, 50201 to 50204.
     */
    public static final int CODE_50201 = 50201;
    public static final int CODE_50202 = 50202;
    public static final int CODE_50203 = 50203;
    public static final int CODE_50204 = 50204;

}
