package cn.torritra.plotwiki.domain.services.homepage;

public class ActivityListEntity {
}
