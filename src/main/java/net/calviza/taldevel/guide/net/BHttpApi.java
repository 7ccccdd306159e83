/*
 * Declares the guide-side server calls as one interface, each method binding a POSTJSON path to a
 * request body type and a typed NetRequest result. Each call takes the nested Req of a request
 * class and yields NetRequest over its nested Res, except three write calls that yield a String.
 * Nine results are typed as a list of lists, four as a single list. No call depends on another's
 * state, so callers may issue them in any order.
 */
package net.calviza.taldevel.guide.net;

import java.util.List;

import net.calviza.taldevel.guide.net.request.AllAirPortRequest;
import net.calviza.taldevel.guide.net.request.AllFeesRequest;
import net.calviza.taldevel.guide.net.request.AllRouteCityRequest;
import net.calviza.taldevel.guide.net.request.CreateCharteredRequest;
import net.calviza.taldevel.guide.net.request.GuideChangeOrderMoneyRequest;
import net.calviza.taldevel.guide.net.request.GuideDeleteServiceRequest;
import net.calviza.taldevel.guide.net.request.GuideEditUpdateRequest;
import net.calviza.taldevel.guide.net.request.GuideGetAllSpecial;
import net.calviza.taldevel.guide.net.request.GuideGetSeviceInfoRequest;
import net.calviza.taldevel.guide.net.request.GuideMoneyOneRequest;
import net.calviza.taldevel.guide.net.request.GuideMoneyTwoRequest;
import net.calviza.taldevel.guide.net.request.GuideOrderRequest;
import net.calviza.taldevel.guide.net.request.ServiceAllRequest;
import net.calviza.taldevel.guide.net.request.ServiceNoPassRequest;
import net.calviza.taldevel.guide.net.request.ServicePassRequest;
import net.calviza.taldevel.guide.net.request.ServicePassingRequest;

import ricky.oknet.cache.CacheMode;
import ricky.oknet.modeinterface.NetRequest;
import ricky.oknet.modeinterface.annotation.CACHE;
import ricky.oknet.modeinterface.annotation.POSTJSON;

public interface BHttpApi {
    /**
     * These three calls share the product/getSevices path and differ only in their Req types,
     * whose status defaults are 0 (here), 3 (next) and 1 (the one after); the path alone does not
     * pick the list.
     */
    @POSTJSON("product/getSevices")
    NetRequest<List<List<ServicePassingRequest.Res>>> GetPassingService(ServicePassingRequest.Req req);

    @POSTJSON("product/getSevices")
    NetRequest<List<List<ServiceNoPassRequest.Res>>> GetNoPassService(ServiceNoPassRequest.Req req);

    @POSTJSON("product/getSevices")
    NetRequest<List<List<ServicePassRequest.Res>>> GetPassService(ServicePassRequest.Req req);

    @POSTJSON("city/cityList")
    NetRequest<List<List<AllRouteCityRequest.Res>>> GetGuideAllCityList(AllRouteCityRequest.Req req);

    @POSTJSON("product/airPorts")
    NetRequest<List<List<AllAirPortRequest.Res>>> GetGuideAllAirport(AllAirPortRequest.Req req);

    @POSTJSON("product/allFees")
    NetRequest<List<List<AllFeesRequest.Res>>> GetAllFees(AllFeesRequest.Req req);

    @POSTJSON("product/get2ServiceTypes")
    NetRequest<List<List<GuideGetAllSpecial.Res>>> GetAllSpecial(GuideGetAllSpecial.Req req);

    /**
     * One path serves both create and update; CreateCharteredRequest.Req.id defaults to 0 unless
     * the caller sets it.
     */
    @POSTJSON("product/updateSevice")
    NetRequest<String> GuideCreateOrUpdate(CreateCharteredRequest.Req req);

    @POSTJSON("guide/updateGuideInfo")
    NetRequest<String> GuideUpdateEdit(GuideEditUpdateRequest.Req req);

    /**
     * The result holds ServiceAllRequest.Res rows carrying serviceCount, not the services
     * themselves.
     */
    @POSTJSON("guide/getGuideServiceNum")
    NetRequest<List<ServiceAllRequest.Res>> GetGuideAllService(ServiceAllRequest.Req req);

    @POSTJSON("product/getSeviceInfo")
    NetRequest<List<GuideGetSeviceInfoRequest.Res>> GetSeviceInfo(GuideGetSeviceInfoRequest.Req req);

    @POSTJSON("product/deleteSevice")
    NetRequest<String> deleteSevice(GuideDeleteServiceRequest.Req req);

    /**
     * Pairs with getOrderMoney below, which takes the same single userId field but returns
     * per-record rows as a list of lists.
     */
    @POSTJSON("order/getSettlementInfo")
    NetRequest<List<GuideMoneyOneRequest.Res>> getOrderMoneyHead(GuideMoneyOneRequest.Req req);

    @POSTJSON("order/getSettlementList")
    NetRequest<List<List<GuideMoneyTwoRequest.Res>>> getOrderMoney(GuideMoneyTwoRequest.Req req);

    @POSTJSON("order/price")
    NetRequest<List<GuideChangeOrderMoneyRequest.Res>> GuideChangeOrderMoney(GuideChangeOrderMoneyRequest.Req req);

    /**
     * This is the only call carrying a CACHE annotation, set to REQUEST_FAILED_READ_CACHE; every
     * other call declares no cache mode.
     */
    @CACHE(CacheMode.REQUEST_FAILED_READ_CACHE)
    @POSTJSON("order/getGuideOrders")
    NetRequest<List<List<GuideOrderRequest.Res>>> GuideOrders(GuideOrderRequest.Req req);
}
