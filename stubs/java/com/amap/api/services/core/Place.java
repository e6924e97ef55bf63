// Stand-in data for the AMap SDK (location and search): the small list of real places that the location
// client, POI search and geocoder look up instead of AMap's servers, with the helpers they share.
package com.amap.api.services.core;

public final class Place {
    public static final String COUNTRY = "中国";

    // The first place of each province is its seat of government, so that a province name geocodes there.
    public static final Place[] ALL = {
            new Place("北京市人民政府", "政府", "北京市", "北京市", "通州区", "110112", "运河东大街57号", 39.9026, 116.6577),
            new Place("北京大学", "学校", "北京市", "北京市", "海淀区", "110108", "颐和园路5号", 39.9929, 116.3056),
            new Place("清华大学", "学校", "北京市", "北京市", "海淀区", "110108", "双清路30号", 40.0030, 116.3264),
            new Place("北京协和医院", "医院", "北京市", "北京市", "东城区", "110101", "帅府园1号", 39.9127, 116.4166),
            new Place("雍和宫", "寺庙", "北京市", "北京市", "东城区", "110101", "雍和宫大街12号", 39.9472, 116.4172),
            new Place("北京饭店", "酒店", "北京市", "北京市", "东城区", "110101", "东长安街33号", 39.9085, 116.4096),
            new Place("王府井百货大楼", "商店", "北京市", "北京市", "东城区", "110101", "王府井大街255号", 39.9137, 116.4107),
            new Place("朝阳公园", "公园", "北京市", "北京市", "朝阳区", "110105", "朝阳公园南路1号", 39.9443, 116.4784),
            new Place("秀水街", "市场", "北京市", "北京市", "朝阳区", "110105", "建国门外大街8号", 39.9083, 116.4514),
            new Place("天津市人民政府", "政府", "天津市", "天津市", "和平区", "120101", "大沽北路167号", 39.1189, 117.1953),
            new Place("河北省人民政府", "政府", "河北省", "石家庄市", "长安区", "130102", "", 38.0428, 114.5149),
            new Place("山西省人民政府", "政府", "山西省", "太原市", "杏花岭区", "140107", "", 37.8735, 112.5627),
            new Place("内蒙古自治区人民政府", "政府", "内蒙古自治区", "呼和浩特市", "新城区", "150102", "", 40.8175, 111.7652),
            new Place("辽宁省人民政府", "政府", "辽宁省", "沈阳市", "皇姑区", "210105", "", 41.8357, 123.4291),
            new Place("吉林省人民政府", "政府", "吉林省", "长春市", "朝阳区", "220104", "", 43.8965, 125.3260),
            new Place("黑龙江省人民政府", "政府", "黑龙江省", "哈尔滨市", "南岗区", "230103", "", 45.7422, 126.6617),
            new Place("上海市人民政府", "政府", "上海市", "上海市", "黄浦区", "310101", "人民大道200号", 31.2304, 121.4737),
            new Place("和平饭店", "酒店", "上海市", "上海市", "黄浦区", "310101", "南京东路20号", 31.2409, 121.4902),
            new Place("瑞金医院", "医院", "上海市", "上海市", "黄浦区", "310101", "瑞金二路197号", 31.2117, 121.4688),
            new Place("豫园商城", "商店", "上海市", "上海市", "黄浦区", "310101", "方浜中路269号", 31.2270, 121.4920),
            new Place("静安寺", "寺庙", "上海市", "上海市", "静安区", "310106", "南京西路1686号", 31.2237, 121.4452),
            new Place("复旦大学", "学校", "上海市", "上海市", "杨浦区", "310110", "邯郸路220号", 31.2977, 121.5033),
            new Place("世纪公园", "公园", "上海市", "上海市", "浦东新区", "310115", "锦绣路1001号", 31.2181, 121.5536),
            new Place("江苏省人民政府", "政府", "江苏省", "南京市", "玄武区", "320102", "北京东路68号", 32.0614, 118.7632),
            new Place("南京大学", "学校", "江苏省", "南京市", "鼓楼区", "320106", "汉口路22号", 32.0557, 118.7791),
            new Place("浙江省人民政府", "政府", "浙江省", "杭州市", "西湖区", "330106", "省府路8号", 30.2670, 120.1529),
            new Place("灵隐寺", "寺庙", "浙江省", "杭州市", "西湖区", "330106", "法云弄1号", 30.2409, 120.1012),
            new Place("浙江大学", "学校", "浙江省", "杭州市", "西湖区", "330106", "余杭塘路866号", 30.3037, 120.0866),
            new Place("阿里巴巴西溪园区", "公司", "浙江省", "杭州市", "余杭区", "330110", "文一西路969号", 30.2793, 120.0257),
            new Place("安徽省人民政府", "政府", "安徽省", "合肥市", "包河区", "340111", "", 31.7860, 117.2640),
            new Place("福建省人民政府", "政府", "福建省", "福州市", "鼓楼区", "350102", "", 26.1003, 119.2965),
            new Place("江西省人民政府", "政府", "江西省", "南昌市", "东湖区", "360102", "北京西路5号", 28.6758, 115.9099),
            new Place("山东省人民政府", "政府", "山东省", "济南市", "历下区", "370102", "省府前街1号", 36.6754, 117.0207),
            new Place("河南省人民政府", "政府", "河南省", "郑州市", "金水区", "410105", "", 34.7657, 113.7536),
            new Place("湖北省人民政府", "政府", "湖北省", "武汉市", "武昌区", "420106", "洪山路1号", 30.5462, 114.3420),
            new Place("武汉大学", "学校", "湖北省", "武汉市", "武昌区", "420106", "八一路299号", 30.5364, 114.3639),
            new Place("湖南省人民政府", "政府", "湖南省", "长沙市", "芙蓉区", "430102", "", 28.1127, 112.9838),
            new Place("广东省人民政府", "政府", "广东省", "广州市", "越秀区", "440104", "东风中路305号", 23.1325, 113.2644),
            new Place("光孝寺", "寺庙", "广东省", "广州市", "越秀区", "440104", "光孝路109号", 23.1306, 113.2613),
            new Place("越秀公园", "公园", "广东省", "广州市", "越秀区", "440104", "解放北路988号", 23.1394, 113.2671),
            new Place("中山大学附属第一医院", "医院", "广东省", "广州市", "越秀区", "440104", "中山二路58号", 23.1289, 113.2888),
            new Place("中山大学", "学校", "广东省", "广州市", "海珠区", "440105", "新港西路135号", 23.0962, 113.2984),
            new Place("白天鹅宾馆", "酒店", "广东省", "广州市", "荔湾区", "440103", "沙面南街1号", 23.1083, 113.2460),
            new Place("腾讯滨海大厦", "公司", "广东省", "深圳市", "南山区", "440305", "海天二路33号", 22.5226, 113.9354),
            new Place("深圳大学", "学校", "广东省", "深圳市", "南山区", "440305", "南海大道3688号", 22.5335, 113.9359),
            new Place("赛格电子市场", "市场", "广东省", "深圳市", "福田区", "440304", "华强北路", 22.5433, 114.0862),
            new Place("广西壮族自治区人民政府", "政府", "广西壮族自治区", "南宁市", "青秀区", "450103", "", 22.8170, 108.3275),
            new Place("海南省人民政府", "政府", "海南省", "海口市", "美兰区", "460108", "", 20.0200, 110.3487),
            new Place("重庆市人民政府", "政府", "重庆市", "重庆市", "渝中区", "500103", "人民路232号", 29.5630, 106.5516),
            new Place("四川省人民政府", "政府", "四川省", "成都市", "锦江区", "510104", "督院街30号", 30.6570, 104.0750),
            new Place("人民公园", "公园", "四川省", "成都市", "青羊区", "510105", "少城路12号", 30.6584, 104.0574),
            new Place("文殊院", "寺庙", "四川省", "成都市", "青羊区", "510105", "文殊院街66号", 30.6745, 104.0727),
            new Place("四川大学", "学校", "四川省", "成都市", "武侯区", "510107", "一环路南一段24号", 30.6307, 104.0832),
            new Place("四川大学华西医院", "医院", "四川省", "成都市", "武侯区", "510107", "国学巷37号", 30.6418, 104.0626),
            new Place("锦里", "商铺", "四川省", "成都市", "武侯区", "510107", "武侯祠大街231号", 30.6445, 104.0490),
            new Place("贵州省人民政府", "政府", "贵州省", "贵阳市", "云岩区", "520103", "中华北路242号", 26.5980, 106.7074),
            new Place("云南省人民政府", "政府", "云南省", "昆明市", "五华区", "530102", "", 25.0464, 102.7100),
            new Place("西藏自治区人民政府", "政府", "西藏自治区", "拉萨市", "城关区", "540102", "", 29.6470, 91.1172),
            new Place("陕西省人民政府", "政府", "陕西省", "西安市", "新城区", "610102", "新城大院", 34.2652, 108.9537),
            new Place("大慈恩寺", "寺庙", "陕西省", "西安市", "雁塔区", "610113", "雁塔路", 34.2197, 108.9640),
            new Place("甘肃省人民政府", "政府", "甘肃省", "兰州市", "城关区", "620102", "", 36.0594, 103.8263),
            new Place("青海省人民政府", "政府", "青海省", "西宁市", "城中区", "630103", "", 36.6209, 101.7803),
            new Place("宁夏回族自治区人民政府", "政府", "宁夏回族自治区", "银川市", "金凤区", "640106", "", 38.4872, 106.2309),
            new Place("新疆维吾尔自治区人民政府", "政府", "新疆维吾尔自治区", "乌鲁木齐市", "天山区", "650102", "中山路2号", 43.7930, 87.6278),
            new Place("台北市政府", "政府", "台湾省", "台北市", "信义区", "710000", "", 25.0375, 121.5637),
            new Place("香港特别行政区政府总部", "政府", "香港特别行政区", "香港特别行政区", "中西区", "810000", "", 22.2803, 114.1655),
            new Place("澳门特别行政区政府总部", "政府", "澳门特别行政区", "澳门特别行政区", "风顺堂区", "820000", "", 22.1876, 113.5409),
    };

    public final String name, type, province, city, district, adcode, address;
    public final double latitude, longitude;

    private Place(String name, String type, String province, String city, String district, String adcode,
                  String address, double latitude, double longitude) {
        this.name = name;
        this.type = type;
        this.province = province;
        this.city = city;
        this.district = district;
        this.adcode = adcode;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /** Province, city (unless it is the province itself, as in Beijing) and, if asked, district. */
    public String region(boolean withDistrict) {
        // AMapLocation.getAddress returns this with the district and nothing after it, whereas the
        // real SDK's address also carries the street and number.
        return province + (city.equals(province) ? "" : city) + (withDistrict ? district : "");
    }

    /** True if the place lies in the city given by name or by a six-digit area code (a province code takes the province). */
    public boolean inCity(String cityOrCode) {
        if (cityOrCode.matches("\\d{6}")) {
            return adcode.startsWith(cityOrCode.substring(0, cityOrCode.endsWith("0000") ? 2 : 4));
        }
        return sameName(cityOrCode, city);
    }

    /** Names of a region with or without their ending, so "广东" and "广东省" are the same. */
    public static boolean sameName(String a, String b) {
        return a.equals(b) || (strip(a).length() > 0 && strip(a).equals(strip(b)));
    }

    private static String strip(String name) {
        return name.replaceFirst("(特别行政区|(壮族|回族|维吾尔)?自治区|省|市|区|县)$", "");
    }

    public double distanceTo(double lat, double lon) {
        double dLat = Math.toRadians(lat - latitude);
        double dLon = Math.toRadians(lon - longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * The real SDK looks up the actual region of a fix, but here every fix takes the province,
     * city, district and area code of the nearest listed place, however far off it is. A fix in
     * Suzhou, for example, lies closer to the Shanghai entries than to those in Nanjing or
     * Hangzhou, so it reports 上海市.
     */
    public static Place nearest(double lat, double lon) {
        Place best = ALL[0];
        for (Place place : ALL) {
            if (place.distanceTo(lat, lon) < best.distanceTo(lat, lon)) {
                best = place;
            }
        }
        return best;
    }
}
