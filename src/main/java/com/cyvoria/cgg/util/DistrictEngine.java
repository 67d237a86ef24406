/*
 * Keeps one shared instance that tells whether a coordinate lies inside either of two polygon
 * sets, labelled HK and Macao. getInstance creates that instance, gives it a DistrictSearch with
 * itself as the result listener, and then fills both sets from the embedded coordinate strings.
 * onGetDistrictResult can later replace a whole set with the polylines from a district search
 * result. It chooses the set by the result's city name and destroys the search object once both
 * sets are non-null, or on any error. isLatLngInBounds reads whichever sets are current and tests
 * the point against each polygon in turn.
 */
package com.cyvoria.cgg.util;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.utils.SpatialRelationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:行政区域检索引擎，只收集港澳两地区域经纬度坐标集合
 */

public class DistrictEngine implements OnGetDistricSearchResultListener {

    private static final String TAG = DistrictEngine.class.getName();

    /**
     * Created lazily by getInstance and never reset, so every caller shares the same bounds and
     * search object.
     */
    private static DistrictEngine instance;

    /**
     * Owned by the singleton: it is created in getInstance and destroyed from onGetDistrictResult.
     */
    private DistrictSearch mDistrictSearch;

    /**
     * A single closed ring of latitude/longitude pairs, with the first point repeated as the last.
     * initBounds parses it into the one HK polygon.
     */
    private static final String HK_VALUE = "[{latitude: 22.24999775864801, longitude: 114.50441152619726}, {latitude: 22.36812408416689, longitude: 114.50443686562865}, {latitude: 22.466000850400384, longitude: 114.45970682781115}, {latitude: 22.54225331242391, longitude: 114.45995804751536}, {latitude: 22.559314298495458, longitude: 114.43884324544653}, {latitude: 22.565200367916884, longitude: 114.34418443457979}, {latitude: 22.562663348192885, longitude: 114.2808107014771}, {latitude: 22.55042635332807, longitude: 114.24777355542042}, {latitude: 22.541090598996966, longitude: 114.23235667881929}, {latitude: 22.551981843464283, longitude: 114.22395888039574}, {latitude: 22.55453661185554, longitude: 114.20533637790851}, {latitude: 22.551101221922014, longitude: 114.1858614152359}, {latitude: 22.556930286021643, longitude: 114.18190036150975}, {latitude: 22.55627530719997, longitude: 114.1688593199959}, {latitude: 22.559049365833406, longitude: 114.16620317700402}, {latitude: 22.552290126448277, longitude: 114.16167636937794}, {latitude: 22.552042583984186, longitude: 114.15710048461585}, {latitude: 22.538896368277133, longitude: 114.15340366623944}, {latitude: 22.539145171964897, longitude: 114.13577374388221}, {latitude: 22.52689737121232, longitude: 114.11740845762839}, {latitude: 22.533860476948536, longitude: 114.11443254891024}, {latitude: 22.528796535829837, longitude: 114.10878308485611}, {latitude: 22.53253753911026, longitude: 114.1085488797108}, {latitude: 22.53342964675515, longitude: 114.09371997185197}, {latitude: 22.527050450288, longitude: 114.08347970808009}, {latitude: 22.521079978436145, longitude: 114.09031066522452}, {latitude: 22.51617216422356, longitude: 114.08795496091597}, {latitude: 22.512461220299038, longitude: 114.08240866111188}, {latitude: 22.515553079549942, longitude: 114.07731109357728}, {latitude: 22.51371884619664, longitude: 114.06898176151726}, {latitude: 22.49951014859031, longitude: 114.0570411292442}, {latitude: 22.505010302083356, longitude: 114.02875872907123}, {latitude: 22.497719576291317, longitude: 114.01753241424733}, {latitude: 22.507646012090905, longitude: 114.0000519665553}, {latitude: 22.469366939340613, longitude: 113.95265301523072}, {latitude: 22.42579261758632, longitude: 113.87397621429874}, {latitude: 22.33031187347658, longitude: 113.87396151689542}, {latitude: 22.270153652182014, longitude: 113.8522860004043}, {latitude: 22.264789546098182, longitude: 113.84392473468206}, {latitude: 22.214171743932116, longitude: 113.82208666040071}, {latitude: 22.18095437197136, longitude: 113.83731391583295}, {latitude: 22.139555419772172, longitude: 113.90135340487551}, {latitude: 22.13377087437516, longitude: 113.92718200253773}, {latitude: 22.145529130802224, longitude: 113.94435688664642}, {latitude: 22.145690928593186, longitude: 114.2407768770033}, {latitude: 22.13593995839039, longitude: 114.25929481639992}, {latitude: 22.145708145864845, longitude: 114.28876775734129}, {latitude: 22.14569065337199, longitude: 114.5043822599896}, {latitude: 22.24999775864801, longitude: 114.50441152619726}]";

    /**
     * A closed ring in the same format, parsed by initBounds into the one Macao polygon.
     */
    private static final String MACAO_VALUE = "[{latitude: 22.200402487506437, longitude: 113.57681777908175}, {latitude: 22.21089868705604, longitude: 113.56521030674475}, {latitude: 22.21432331977641, longitude: 113.54937518333179}, {latitude: 22.209848212738862, longitude: 113.54651421998489}, {latitude: 22.20923505401929, longitude: 113.53816014971252}, {latitude: 22.200357682518955, longitude: 113.54067671792271}, {latitude: 22.18446397172671, longitude: 113.53329121762992}, {latitude: 22.17835997290068, longitude: 113.53280179947772}, {latitude: 22.141367763034847, longitude: 113.55405389701802}, {latitude: 22.109862900178054, longitude: 113.55374647575219}, {latitude: 22.10229782309603, longitude: 113.55989055487655}, {latitude: 22.10243188959971, longitude: 113.57091362478587}, {latitude: 22.10838537854561, longitude: 113.58756465000542}, {latitude: 22.11832989839697, longitude: 113.60147773732267}, {latitude: 22.13091794245619, longitude: 113.60987792827446}, {latitude: 22.142440260459935, longitude: 113.60871753774367}, {latitude: 22.178623974563795, longitude: 113.59303725697629}, {latitude: 22.200402487506437, longitude: 113.57681777908175}]";

    /**
     * A list of rings, the same shape as a district search's polylines, so a search result can
     * replace it whole.
     */
    private List<List<LatLng>> hkBounds;

    private List<List<LatLng>> macaoBounds;

    /**
     * Synchronized, so concurrent first callers wait until setup has finished, and exactly one
     * instance is built. The listener is registered before initBounds runs, so the bounds are
     * filled from the embedded data whether or not a search ever replies.
     */
    public static synchronized DistrictEngine getInstance(){
        if (instance == null) {
            instance = new DistrictEngine();
            instance.mDistrictSearch = DistrictSearch.newInstance();
            instance.mDistrictSearch.setOnDistrictSearchListener(instance);
            instance.initBounds();
        }
        return instance;
    }


    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        // Only a NO_ERROR result changes the bounds. Every other result goes straight to
        // destroying the search object.
        if(districtResult.error == SearchResult.ERRORNO.NO_ERROR){
            List<List<LatLng>> polyLines = districtResult.getPolylines();
            // A successful result with no polylines leaves both existing sets untouched and keeps
            // the search object alive.
            if(polyLines == null){
                return;
            }
            // An empty city name, or one without 香港, sends the polylines to the Macao set, so any
            // non-Hong Kong district lands there.
            if(TextUtils.isEmpty(districtResult.cityName) || !districtResult.cityName.contains("香港")){
                macaoBounds = polyLines;
            }else{
                hkBounds = polyLines;
            }
            // initBounds has already made both sets non-null, so in practice the first successful
            // result with polylines also destroys the search object.
            if(hkBounds != null && macaoBounds != null){
                mDistrictSearch.destroy();
            }
        }else{
            mDistrictSearch.destroy();
        }
    }

    /**
     * Each embedded string becomes one LatLng ring, wrapped in a one-element list. If parsing
     * throws part-way, whatever lists were already assigned stay in place and the exception is
     * only logged.
     */
    public void initBounds(){
        try {
            // The HK set is assigned before its string is parsed, so a parse error in the HK data
            // leaves it as an empty list and the Macao set unchanged.
            hkBounds = new ArrayList<List<LatLng>>();
            JSONArray hkValuesArray = new JSONArray(HK_VALUE);
            List<LatLng> hkPointsList = new ArrayList<>();
            for(int i = 0; i < hkValuesArray.length(); i++){
                JSONObject latlngObj = hkValuesArray.getJSONObject(i);
                // Each point is built from the "latitude" and "longitude" keys; a missing key
                // throws JSONException and ends the whole method.
                hkPointsList.add(new LatLng(latlngObj.getDouble("latitude"),latlngObj.getDouble("longitude")));
            }
            hkBounds.add(hkPointsList);

            macaoBounds = new ArrayList<List<LatLng>>();
            JSONArray macaoValuesArray = new JSONArray(MACAO_VALUE);
            List<LatLng> macaoPointsList = new ArrayList<>();
            for(int i = 0; i < macaoValuesArray.length(); i++){
                JSONObject latlngObj = macaoValuesArray.getJSONObject(i);
                macaoPointsList.add(new LatLng(latlngObj.getDouble("latitude"),latlngObj.getDouble("longitude")));
            }
            macaoBounds.add(macaoPointsList);
        } catch (JSONException e) {
            // Some exceptions have a null message, so toString is logged in that case instead.
            Log.d(TAG, e.getMessage() == null?e.toString():e.getMessage());
        }
    }

    /**
     * True once both sets are assigned, which getInstance ensures unless initBounds failed early.
     */
    public boolean isBoundsInited(){
        return hkBounds != null && macaoBounds != null;
    }

    // 判断给定经纬度是否在香港、澳门区域以内
    public boolean isLatLngInBounds(LatLng point){
        // While the HK set has never been assigned, every point counts as outside, even a point
        // inside Macao.
        if(hkBounds == null){
            return false;
        }
        // The HK polygons are tested first, and the first polygon that contains the point ends the
        // search with true.
        for(List<LatLng> bound : hkBounds){
            if(SpatialRelationUtil.isPolygonContainsPoint(bound,point)){
                return true;
            }
        }

        // Reached only when no HK polygon matched; false comes back only after every polygon in
        // both sets has been tried.
        for(List<LatLng> bound : macaoBounds){
            if(SpatialRelationUtil.isPolygonContainsPoint(bound,point)){
                return true;
            }
        }
        return false;
    }
}
