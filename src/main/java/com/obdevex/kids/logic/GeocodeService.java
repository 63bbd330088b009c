/*
 * Turns coordinates into a formatted address or a city and district pair through AMap's
 * GeocodeSearch, calling it synchronously. Both answers are kept in two static 128-entry LRU
 * caches keyed by the coordinate string. A single lazily built instance, created with
 * double-checked locking on the application context, serves every caller. A successful address
 * lookup also fills the city cache, so a later getCity for the same point needs no second query.
 * Lookups that throw or return no result are not cached and are retried on the next call.
 */
package com.obdevex.kids.logic;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.obdevex.kids.components.MyApplication;

public class GeocodeService{

    private static final LruCache<String, String> addressCache = new LruCache<>(128);
    private static final LruCache<String, String[]> cityCache = new LruCache<>(128);

    private static volatile GeocodeService instance;
    public static GeocodeService getInstance(){
        if(instance == null){
            synchronized (GeocodeService.class){
                if(instance == null){
                    instance = new GeocodeService(MyApplication.getInstance());
                }
            }
        }
        return instance;
    }


    private GeocodeSearch geocodeSearch;
    private GeocodeService(Context context){
        geocodeSearch = new GeocodeSearch(context);
    }



    public String aMapRegeocodeSearch(double latitude, double longitude){
        // 检测缓存
        String key = latitude + "," + longitude;
        // The key is the plain string form of both doubles, e.g. 22.5 and 113.9 give "22.5,113.9",
        // so a point must match exactly to hit the cache.
        String address = addressCache.get(key);
        if(address != null){
            return address;
        }

        try{
            // The query uses a 200 search radius and the AMAP coordinate type; getFromLocation is
            // a synchronous call that waits for the reply.
            RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP);
            RegeocodeAddress result = geocodeSearch.getFromLocation(regeocodeQuery);
            if(result != null){
                address = result.getFormatAddress();
                // An empty address is still returned but is not cached, so the next call for this
                // point queries again.
                if(!TextUtils.isEmpty(address)){
                    addressCache.put(key, address);
                }
                String area = result.getDistrict();       // 地区
                String city = result.getCity();           // 城市
                if(TextUtils.isEmpty(city)){
                    city = result.getProvince();          // 城市为空取省份为城市
                }
                // When the city name ends with 市, that character is stripped, e.g. "杭州市" becomes
                // "杭州".
                if(city.endsWith("市")){
                    city = city.replace("市", "");
                }
                // Index 0 holds the city and index 1 the district, the same layout that getCity
                // returns.
                String[] array = new String[2];
                array[0] = city;
                array[1] = area;
                cityCache.put(key, array);
                return address;
            }
        }catch(AMapException exception){
            exception.printStackTrace();
        }

        return null;
    }

    /**
     * Same lookup as aMapRegeocodeSearch but returns only the city and district pair; a cache hit
     * returns the stored array itself, and a failed query returns null.
     */
    public String[] getCity(double latitude, double longitude){
        String city;
        String area;
        // 检测缓存
        String key = latitude + "," + longitude;
        String[] array = cityCache.get(key);
        if(array != null){
            return array;
        }

        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP);
        try{
            RegeocodeAddress result = geocodeSearch.getFromLocation(regeocodeQuery);
            if(result != null){
                area = result.getDistrict();       // 地区
                city = result.getCity();           // 城市
                if(TextUtils.isEmpty(city)){
                    city = result.getProvince();          // 城市为空取省份为城市
                }
                if(city.endsWith("市")){
                    city = city.replace("市", "");
                }
                String[] newArray = new String[2];
                newArray[0] = city;
                newArray[1] = area;
                cityCache.put(key, newArray);
                return newArray;
            }
        }catch(AMapException exception){
            exception.printStackTrace();
        }
        return null;
    }
}
