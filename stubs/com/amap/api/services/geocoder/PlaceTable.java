// The table of places the GeocodeSearch stand-in (AMap search SDK, small working replacement) answers
// from: one place a line, "latitude,longitude,province,city,district,address line" (city empty for a
// municipality). Add lines to cover more ground.
package com.amap.api.services.geocoder;

final class PlaceTable {
    static final String PLACES = ""
            + "22.5405,113.9527,广东省,深圳市,南山区,高新南一道科技园南区\n"
            + "22.5170,113.9300,广东省,深圳市,南山区,南海大道蛇口\n"
            + "22.5431,114.0579,广东省,深圳市,福田区,福华三路市民中心\n"
            + "22.5455,114.1125,广东省,深圳市,罗湖区,深南东路\n"
            + "22.5550,113.8830,广东省,深圳市,宝安区,新湖路宝安中心区\n"
            + "22.7208,114.2465,广东省,深圳市,龙岗区,龙翔大道龙城街道\n"
            + "23.1367,113.3245,广东省,广州市,天河区,天河路\n"
            + "23.1291,113.2644,广东省,广州市,越秀区,北京路\n"
            + "39.9836,116.3164,北京市,,海淀区,中关村大街\n"
            + "39.9087,116.4605,北京市,,朝阳区,建国路\n"
            + "39.9087,116.3975,北京市,,东城区,东长安街\n"
            + "31.2304,121.5050,上海市,,浦东新区,世纪大道\n"
            + "31.2383,121.4800,上海市,,黄浦区,南京东路\n"
            + "31.1880,121.4370,上海市,,徐汇区,漕溪北路\n"
            + "30.2780,120.1300,浙江省,杭州市,西湖区,文三路\n"
            + "30.6570,104.0810,四川省,成都市,锦江区,春熙路\n"
            + "30.5410,114.3340,湖北省,武汉市,武昌区,中南路\n";

    private PlaceTable() {
    }
}
